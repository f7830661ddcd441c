/*
 * Holds an id, label and description for one entry; toString yields only the label, which the
 * spinner adapter shows as item text.
 */
package app.brinelin;

public class AgendaItem {
  int id;
  
  String label;
  
  String description;
  
  public AgendaItem(int id, String label, String description) {
    this.id = id;
    this.label = label;
    this.description = description;
  }
  
  public int getId() {
    return this.id;
  }
  
  public String getDescription() {
    return this.description;
  }
  
  @Override
  public String toString() {
    return this.label;
  }
}
