/*
 * Empty marker type that both ItemFactory creation methods return.
 */
package app.ui;

public interface BrowsableItem {

}
