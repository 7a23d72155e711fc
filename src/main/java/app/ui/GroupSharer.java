/*
 * Shares a group element by refreshing its public role and passing a stub node built from the new
 * key to shareTo. Here shareTo is overridden to do nothing.
 */
package app.ui;

public class GroupSharer extends Sharer {

    public GroupSharer(GroupElement target, EncryptedFolder context) {
        super(target, context);
    }

    /**
     * The assertion requires the group to have roles before the refresh.
     */
    public void share(MetaStore store) throws ElementException {
        GroupElement gh = (GroupElement) target;
        assert (gh.hasRoles());
        VersionedKey newPower = gh.refreshPublicRole();
        shareTo(store, new StubNode(newPower));
    }

    @Override
    protected void shareTo(MetaStore store, Node exclude)  {
    }

}
