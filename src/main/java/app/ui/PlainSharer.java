/*
 * Shares a plain item node by calling shareTo with a stub node built from the context's active
 * key, which requires the context to be a KeyedNode. This class's shareTo throws
 * UnknownRoleException, so share never returns normally.
 */
package app.ui;

public class PlainSharer extends Sharer {

    public PlainSharer(ItemNode target, EncryptedFolder context) {
        super(target, context);
    }

    public void share(MetaStore store) throws ElementException {
        shareTo(store, new StubNode(((KeyedNode) context).getActiveKey()));
    }

    @Override
    protected void shareTo(MetaStore store, Node exclude)  {
        throw new UnknownRoleException();
    }

}
