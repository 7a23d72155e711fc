/*
 * Models one row of an access-rights dialog: a sharing node plus flags for whether access is
 * granted, editable and inherited. The flags are worked out in the constructor from the folder's
 * allowed and denied key sets. The UI changes granted through setGranted, which takes effect only
 * for editable rows. process then compares granted with inherited and, where they differ, either
 * creates a task or queues the node in the folder's batch. Equality and hashing use the node's
 * element key, so the dialog's contains checks treat two candidates for the same key as
 * duplicates.
 */
package app.ui;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AccessCandidate {

    private static final Logger log = LoggerFactory.getLogger(AccessCandidate.class);

    /**
     * Dialog model shared by the candidates; getName appends its title message to the name of any
     * row that cannot be edited.
     */
    protected RightsRequest settings;
    protected ShareBase node;
    private final EntryNode accessControl;
    /**
     * Set only on the granting path of process and read back through getGrant; it stays null
     * otherwise.
     */
    private ActivationOperation grant;
    protected boolean granted;
    protected boolean editable;
    protected boolean inherited;

    public AccessCandidate(RightsRequest settings, ShareBase node, EntryNode folder, Set<KeyPair> deniedSet, Set<KeyPair> allowedSet) {
        this.settings = settings;
        this.accessControl = folder;
        this.node = node;
        // A node counts as inherited when its owner pointer appears in either set, allowed or
        // denied.
        this.inherited = allowedSet.contains(node.ownerPointer()) || deniedSet.contains(node.ownerPointer());
        // Owner only in allowedSet gives inherited true and editable false; owner in deniedSet
        // gives both true; owner in neither gives inherited false and editable true.
        this.editable = ! inherited || deniedSet.contains(node.ownerPointer());
        // Because granted starts equal to inherited, process sees no difference until the user
        // changes the flag.
        this.granted = isInherited();
    }

    public final String getName() {
        if (isEditable()) {
            return getSimpleName();
        } else {
            return getSimpleName() + settings.getTitleMessage();
        }
    }

    public abstract ImageSource createIcon();

    public abstract String getSimpleName();

    public boolean contains(AccessCandidate n) {
        return false;
    }

    public final boolean isEditable() {
        return editable;
    }

    protected final boolean isInherited() {
        return inherited;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        // A non-editable candidate ignores this call, so it keeps its initial granted value and
        // process leaves it alone.
        if (isEditable()) {
            this.granted = granted;
        }
    }


    /**
     * Grants or revokes access if the granted state differs from the inherited one.
     *
     * @return true if a grant task was created
     */
    public boolean process() {

        //grant or revoke
        if (granted != isInherited()) {

            try {
                if (granted) {
                	// Here granted is true and inherited is false, so a task is built from the
                	// node's element key; the else branch only adds the node to the folder's batch
                	// and still reports false.
                	grant = accessControl.createRemoveTask(node.getElementKey());
                    return true;
                } else {
                    accessControl.addToBatch(node);
                }
            } catch (ContentException e) {
                // The ContentException is logged and false is returned, so the caller goes on with
                // the remaining candidates.
                log.warn("grant Access", e);
            }
        }
        return false;
    }

    public ActivationOperation getGrant() {
        return grant;
    }

    @Override
    public boolean equals(Object obj) {
        // Two candidates are equal when their nodes share an element key, whatever their
        // subclasses are.
        return obj instanceof AccessCandidate && ((AccessCandidate) obj).node.getElementKey().equals(this.node.getElementKey());
    }

    @Override
    public int hashCode() {
        return node.getElementKey().hashCode();
    }

    public abstract String getType();

    public boolean isSuperSet() {
        return false;
    }

    public ElementKey getOwner() {
        // Element access nodes give their element id and derived relations give their target; any
        // other node type yields null.
        if (node instanceof ElementAccess) {
            return ((ElementAccess) node).getElementId();
        } else if (node instanceof DerivedRelation) {
            return ((DerivedRelation) node).getTarget();
        }
        return null;
    }

    /**
     * Releases what the candidate registered elsewhere; its dialog model calls it from disposeIcons.
     */
    public void dispose() {
    }
}
