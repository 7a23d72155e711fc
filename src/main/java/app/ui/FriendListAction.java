/*
 * Menu entry for one contact category. It adds the selected links to the category, or removes them
 * when every one of them is already in it. createForIndex binds an existing category; createNew
 * leaves index at -1 for NewFriendListAction, which sets the real index before calling
 * performAction. After the update, a message reports what was done.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;

class FriendListAction extends MenuAction {
    int index;
    private Collection<AbstractLink> friends;

    final MenuAction createForIndex(BrowserContext origin, ViewContext selection, Collection<AbstractLink> folders, GroupModel owner, int index) {
        // Any '@' in the category name is shown as a space in the menu label.
        super.init(origin, owner.getCategoryName(index).replace("@", " "), selection);
        this.index = index;
        this.friends = folders;
        return this;
    }

    public MenuAction createNew(BrowserContext origin, ViewContext selection, Collection<AbstractLink> folders) {
        super.init(origin, Messages.getString("FriendListMenu.New"), selection);
        this.friends = folders;
        this.index = -1;
        return this;
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) throws TaskAbortException, UserException {
        // Entries are built for index 0 too, but checkEnabled keeps index 0 disabled.
        assert this.index > 0;
        String fname = getSession().getNodeSpace().getCategoryName(this.index);
        // Link keys go into a set, so duplicate keys count once in the update and in the message
        // count.
        HashSet<ElementKey> internal = new HashSet<>(this.friends.size());
        for (AbstractLink link : this.friends) {
            internal.add(link.getLinkKey());
        }
        try {
            // isToggle true means every selected link already has this category, so the update
            // removes them; otherwise it adds all of them.
            boolean addToList = !isToggle();
            getSession().getNodeSpace().updateCategory(internal, this.index, addToList);
            String msg = buildMessage(data, internal.size(), addToList, fname);
            String title = addToList ? Messages.getString("UserSetFriendCategorySubmenu.AddList.Title") : Messages.getString("UserSetFriendCategorySubmenu.RemoveList.Title");
            FacadeApplication.getRootApp().showMessage(getShell(), title, msg);
        } catch (ServiceException ex) {
            throw wrapError(ex);
        }
    }

    /**
     * Exactly one distinct key picks the single text with the first item's display name; otherwise
     * the plural text is filled with the length of the selection's files.
     */
    private String buildMessage(FileSelection data, int totalEntries, boolean addToList, String fname) {
        assert totalEntries > 0;
        if (addToList) {
            if (totalEntries == 1) {
                return Messages.getString("UserSetFriendCategorySubmenu.AddList.Single", data.getItems()[0].getDisplayName(), fname);
            }
            return Messages.getString("UserSetFriendCategorySubmenu.AddList.Plural", Integer.valueOf(data.getFiles().length), fname);
        } else if (totalEntries == 1) {
            return Messages.getString("UserSetFriendCategorySubmenu.RemoveList.Single", data.getItems()[0].getDisplayName(), fname);
        } else {
            return Messages.getString("UserSetFriendCategorySubmenu.RemoveList.Plural", Integer.valueOf(data.getFiles().length), fname);
        }
    }

    @Override
    public boolean checkEnabled() {
        // Index 0 is disabled; -1, set by createNew, stays enabled.
        return this.index != 0;
    }

    @Override
    public boolean isToggle() {
        // Any link without a grant or without this category's bit makes the result false, and so
        // does a ContentException; an empty link list yields true.
        try {
            EntryTable friendList = getSession().getNodeSpace().getContacts().getPowerLevels();
            for (AbstractLink link : this.friends) {
                AccessGrant friend = friendList.getGrant(link.getLinkKey());
                if (friend == null || !friend.isBitSet(this.index)) {
                    return false;
                }
            }
            return true;
        } catch (ContentException e) {
            return false;
        }
    }
}
