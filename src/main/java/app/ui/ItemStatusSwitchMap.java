package app.ui;

/**
 * Empty class with no members.
 */
public class ItemStatusSwitchMap {
}
