package app.ui;

/**
 * Creates browsable items for a member group, either by position or by role.
 */
public interface ItemFactory {
    public BrowsableItem createByIndex(MemberGroup memberModel, int index);

    public BrowsableItem createByRole(MemberGroup memberModel, Role role);

}
