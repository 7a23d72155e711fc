package app.ui;

import java.util.Set;

/**
 * Delegates to the described user.
 *
 */
public class IdentityAccessCandidate extends AccessCandidate implements Listener2 {
    /**
     * Could either be a group or a user.
     */
    private Container container;

    /**
     * Registers this candidate as a listener on the target container, so the container keeps a
     * reference to it until dispose.
     */
    public IdentityAccessCandidate(RightsRequest aRights,ElementAccess aSource, EntryNode aShareOwner, Set<KeyPair> aContentKeys, Set<KeyPair> aPublicKeys) {
        super(aRights, aSource, aShareOwner, aContentKeys, aPublicKeys);
        ElementKey targetId = aSource.getElementId();
        // The container is looked up in the share owner's model by the source's element id.
        container = aShareOwner.getModel().getRootFolder(targetId);
        container.getListeners().add(this);
    }

    @Override
    public boolean contains(AccessCandidate aOther) {
        // Only contact-set candidates can match; any other candidate type, including another
        // identity, gives false.
        if (aOther instanceof ContactSetAccessCandidate)
            try {
                EntryTable table = container.getModel().getNodeSpace().getContacts().getPowerLevels();
                // Compares the index entry of this container with the index position of the other
                // candidate's source entry in the same repository table.
                return table.getGrant(container.getId()).isBitSet(table.indexOf(aOther.node.getEntry()));
            } catch (ContentException e) {
                // A lookup failure is treated as no match rather than passed on.
                return false;
            }
        return false;
    }

    @Override
    public String getSimpleName() {
        try {
            return container.getNameString();
        } catch (ContentException e) {
            // Shown as a placeholder name while the container's name cannot be read.
            return "...";
        }
    }

    @Override
    public void onEvent(Source source, Category category, Object data) {
        // Any change to the watched container triggers a refresh, whatever property changed.
        settings.reloadAccess();
    }

    @Override
    public void dispose() {
        container.getListeners().remove(this);
    }

    @Override
    public ImageSource createIcon() {
        return IconFactory.getItemIcon(container, false);
    }

    @Override
    public String getType() {
        // Groups are checked before isUser, so a Group2 always gets the group label.
        if (container instanceof Group2)
            return Messages.getString("IdentityAccessCandidate.0"); //$NON-NLS-1$
        if (container.isRestrictedPath())
            return Messages.getString("IdentityAccessCandidate.1"); //$NON-NLS-1$
        return Messages.getString("IdentityAccessCandidate.2"); //$NON-NLS-1$
    }

}
