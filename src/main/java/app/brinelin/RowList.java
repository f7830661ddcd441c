/*
 * Abstract raw ArrayList subtype that adds no members of its own.
 */
package app.brinelin;

import java.util.ArrayList;

public abstract class RowList extends ArrayList {
}
