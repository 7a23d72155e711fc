package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Children of the contacts home view: the user's contacts, then the pending requests.
 */
public class FriendsHomeNode implements ModelContext, ChildProvider {

    final ItemKey session;
    private final GroupModel source;

    public FriendsHomeNode(ItemKey session, GroupModel source) {
        this.session = session;
        this.source = source;
    }

    @Override
    public Session2 getModel() {
        return source.getModel();
    }

    @Override
    public ElementKey getElementId() {
        return source.getElementId();
    }

    @Override
    public int countChildren() {
        return source.getMemberCount();
    }

    @Override
    public FolderType getContext() {
        return FolderType.FRIENDS_HOME2;
    }

    @Override
    public void refresh() {
        source.refresh();
    }

    @Override
    public FolderView2[] listChildren(boolean reload) {
        List<AbstractLink> children = source.getChildren();
        List<AbstractLink> contacts = new ArrayList<AbstractLink>(children.size());
        List<AbstractLink> requests = new ArrayList<AbstractLink>();
        for (AbstractLink link : children) {
            ElementKey alias = link.getLinkKey();
            if (!source.isMember(alias)) {
                requests.add(link);
            } else if (alias.isPlainThirteen()) {
                contacts.add(link);
            }
        }
        ItemGroup all = new ItemGroup(Messages.getString("FriendsHomeNode.contacts"), contacts, true);
        if (requests.isEmpty()) {
            return new FolderView2[] { all };
        }
        return new FolderView2[] { all, new ItemGroup(Messages.getString("FriendsHomeNode.requests"), requests, true) };
    }
}
