/*
 * Creates GroupPage items for GroupNode.performAction, which passes this factory to
 * ItemGroup.findItem when a group has more items to show. Both methods take the host from the
 * owning node's controller.
 */
package app.ui;

class GroupDialogFactory implements ItemFactory {

    final GroupNode owner;

    GroupDialogFactory(GroupNode owner) {
        this.owner = owner;
    }

    @Override
    public BrowsableItem createByIndex(Group2 group, int localId) {
        // A group with null role info is filed under HomeSection.MY_GROUPS; any other goes under
        // MY_COMPANIES.
        return new GroupPage(owner.getOwner().getController().getHost(),
                group.getRoleInfo() == null ? HomeSection.MY_GROUPS : HomeSection.MY_COMPANIES, group, Messages.getString("MGroup.2"), null, 0, localId, false);
    }

    @Override
    public BrowsableItem createByRole(Group2 group, Role member) {
        // The page is built from the member's entry and from the active count in the member's
        // snapshot.
        return new GroupPage(owner.getOwner().getController().getHost(), group, member.getEntry(), 0, member.getSnapshot().getActiveCount());
    }
}
