package app.ui;

/**
 * Marks items whose contents are shared among their members, as a group's are.
 */
public interface SharedItem {
}
