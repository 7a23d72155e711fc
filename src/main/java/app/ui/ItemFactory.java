/*
 * Creates browsable items for a Group2, either by index or by role.
 */
package app.ui;

public interface ItemFactory {
    public BrowsableItem createByIndex(Group2 memberModel, int index);

    public BrowsableItem createByRole(Group2 memberModel, Role role);

}
