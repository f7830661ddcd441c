/*
 * Holds one integer constant, VALUE, fixed at compile time.
 */
package app.ids;

public abstract class LayoutIds {
  public static final int VALUE = 2130968964;
}
