/*
 * Pairs an integer id with a label; toString returns the label for spinner display.
 */
package app.brinelin;

public class SpinnerItem {
  int id;
  
  String label;
  
  public SpinnerItem(int id, String label) {
    this.id = id;
    this.label = label;
  }
  
  public int getId() {
    return this.id;
  }
  
  @Override
  public String toString() {
    return this.label;
  }
}
