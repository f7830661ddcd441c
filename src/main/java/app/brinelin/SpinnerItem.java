package app.brinelin;

/**
 * An id and label pair; toString returns the label for display.
 */
public class SpinnerItem {
  int id;
  
  String label;
  
  public SpinnerItem(int paramInt, String paramString) {
    this.id = paramInt;
    this.label = paramString;
  }
  
  public int getId() {
    return this.id;
  }
  
  @Override
  public String toString() {
    return this.label;
  }
}
