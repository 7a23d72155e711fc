/*
 * Access candidate for a set of contacts, either all friends or a single friends category, held in
 * the inherited node field.
 */
package app.ui;

import java.util.Set;

/**
 * Delegates to the described folder/friend.
 *
 */
public class ContactSetAccessCandidate extends AccessCandidate {
    public ContactSetAccessCandidate(RightsRequest aRights, ShareBase aSource, EntryNode aShareOwner, Set<KeyPair> aContentKeys, Set<KeyPair> aPublicKeys) {
        super(aRights, aSource, aShareOwner, aContentKeys, aPublicKeys);
    }

    @Override
    public String getSimpleName() {
        // The AllFriends case uses a fixed message. Any other node is treated as a FriendsCategory
        // and named by its label.
        if (node instanceof AllFriends)
            return Messages.getString("ContactSetAccessCandidate.0"); //$NON-NLS-1$
        else
            return ((FriendsCategory) node).getLabel();
    }

    @Override
    public ImageSource createIcon() {
        return new ResourceIcon("NEWSTYLE/user_16.png"); //$NON-NLS-1$
    }

    @Override
    public String getType() {
        return Messages.getString("ContactSetAccessCandidate.1"); //$NON-NLS-1$
    }

    /**
     * Are all contacts addressed by this link
     */
    @Override
    public boolean isSuperSet() {
        return node instanceof AllFriends;
    }

}
