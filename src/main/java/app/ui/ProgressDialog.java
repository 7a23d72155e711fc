/*
 * Dialog model for a folder's access rights. The constructor reads the share password, the
 * parent's owner group, the public state and the folder's allowed and denied key sets. It strips
 * the owner and root pairs from those sets, then turns every node of the session's node space into
 * an AccessCandidate in one of three lists. The dialog page edits the public, private, secret-link
 * and per-candidate settings. process writes them back in a fixed order: public flag, candidate
 * batch, secret link. It then waits for every transaction it started, and disposeIcons releases
 * the page and all candidates.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProgressDialog extends AccessRights {


    /**
     * The constructor overwrites this default with the folder's short name, which may be null.
     */
    private String folderName = Messages.getString("AccessControlDialogFacade.0");

    private final EntryNode folder;

    /**
     * Null means no share password; updateSecretLink and the private branch of process clear it.
     */
    private Password2 secretLink;
    private final Password2 ownerLink;

    /**
     * The three lists hold, in order, other nodes, list-element access nodes and remaining element
     * access nodes, as sorted by collectEntries.
     */
    private final List<AccessCandidate> userEntries;
    private final List<AccessCandidate> directEntries;
    private final List<AccessCandidate> groups;

    /**
     * Filled by folder.updateAccess and then trimmed; every candidate gets these same set objects
     * in its constructor.
     */
    private final HashSet<KeyPair> allowedSet;
    private final HashSet<KeyPair> deniedSet;

    private final ShareAccessChecker visibility;

    /**
     * True when the folder allows nobody beyond its owner and the parent is not public;
     * isInherited reports it.
     */
    private final boolean restricted;
    private UserSelectionFacade accessPanel;

    private boolean publicAccess;
     /**
     * <code>true</code> if folder is private, false otherwise.
     */
    private boolean isPrivate;

    private final EncryptedFolder permissions;
	private final BrowserContext context;

    public ProgressDialog(ShareLink link, BrowserContext context) throws ContentException {
    	this.context  = context;
        assert link.getItem().allowsSubfolders(): link.getItem();
        link.getItem().getItemAt(0);
        this.folderName = link.getItem().getShortName();
        if (folderName != null) {
            // SWT reads a single ampersand as a mnemonic marker, so doubling it makes the name
            // show a literal ampersand.
            folderName =  folderName.replaceAll("&", "&&");
        }
        this.folder = link.getItem();
        this.secretLink = folder.hasPassword() ? folder.getSharePassword() : null;
        // updateSecretLink compares against this so that the owner group's password counts as no
        // secret link.
        this.ownerLink = folder.getParentItem().getOwnerGroup();
        this.permissions = folder.getFolder().getFolderData();

        this.directEntries = new ArrayList<AccessCandidate>();
        this.groups = new ArrayList<AccessCandidate>();
        this.userEntries = new ArrayList<AccessCandidate>();

        this.allowedSet = new HashSet<KeyPair>();
        this.deniedSet = new HashSet<KeyPair>();


        Session2 session = context.getSession().getSyncController(); 

        Collection<ShareBase> nodes = session.getNodeSpace().getAllEntries();

        visibility = new ShareAccessChecker(folder);
        publicAccess = visibility.isPublic();

        folder.updateAccess(deniedSet, allowedSet);
        allowedSet.remove(new KeyPair(folder.getOwner()));
        // Computed after the owner is removed but before the root pairs are, so a root pair left
        // in allowedSet still makes it false; with allowedSet holding only the owner and a
        // non-public parent, it is true.
        restricted = (allowedSet.isEmpty() && ! folder.getParentItem().isPublic());
        // Both root pairs are dropped from both sets so that they neither count in isPrivate nor
        // mark any candidate as inherited.
        deniedSet.remove(KeyPair.ROOT);
        allowedSet.remove(KeyPair.ROOT);
        deniedSet.remove(session.getNodeSpace().getRootPair());
        allowedSet.remove(session.getNodeSpace().getRootPair());

        // This must come after the removals, because each candidate fixes its inherited and
        // editable flags in its constructor from these sets.
        collectEntries(nodes, allowedSet, deniedSet);

        // Any group candidate, any remaining allowed or denied key, public access or a share
        // password makes the folder start as non-private.
        isPrivate = restricted && (! publicAccess)
                && groups.isEmpty()
                && allowedSet.isEmpty() && deniedSet.isEmpty() && (secretLink == null);

    }

    @Override
    public ActionItem getHeader() {
        final String page = Messages.markExternalLinks(StringUtil.anchor(Messages.createLink(LinkTarget.EXTERNAL, ButtonStyles.guidelinesUrl()), Messages.getString("AccessControlDialogFacade.guidelines2")));
        return new ActionItem(Messages.getString("AccessControlDialogFacade.folderName", folderName), Messages.getString("AccessControlDialogFacade.msgvisibility", this.folderName, page));
    }

    @Override
    public String getTitle() {
        return Messages.getString("AccessRightsFacade.DialogTitle");
    }

    @Override
    public String getChangeAccessMessage() {
        return Messages.getString("ShareDialog.ChangingAccessright");
    }

    private List<AccessCandidate>[] getLists() {
        // The order fixes processing: direct entries first, then groups, then other users.
        return new List[]{this.directEntries, this.groups, this.userEntries};
    }

    @Override
    public boolean isInherited() {
        return restricted;
    }

    @Override
    public boolean canUseLink() {
        return visibility.isShared();
    }

    @Override
    public boolean isEditable() {
        // Editing needs a folder that is both writable and shared; setPublic asserts this.
        return !isReadOnly() && visibility.isShared();
    }

    @Override
    public void setPublic(boolean isPublic) {
        assert isEditable() : folder + " - " + visibility.isPublic();
        // setPublic(true) clears private and setPrivate(true) clears public, so these setters
        // never leave both flags true, though both may be false.
        if (isPublic) isPrivate = false;
        this.publicAccess = isPublic;
    }

    @Override
    public boolean isPublic() {
        return publicAccess;
    }

    @Override
    public boolean isPrivate() {
        return isPrivate;
    }

    @Override
    public void setPrivate(boolean isPrivate) {
        if (isPrivate) publicAccess = false;
        this.isPrivate = isPrivate;
    }


    /**
     * Element access nodes go to direct entries or to groups, depending on isListElement. All
     * other nodes become contact-set candidates in userEntries. Candidates with an element key, or
     * element access candidates with an owner, already listed are skipped.
     */
    private void collectEntries(Collection<ShareBase> nodes, Set<KeyPair> allowedSet, Set<KeyPair> deniedSet) {
        for (ShareBase n : nodes) {
            if (n instanceof ElementAccess) {
                ElementAccess rn = (ElementAccess) n;
                List<AccessCandidate> candidates = entriesFor(rn);
                AccessCandidate candidate = new IdentityAccessCandidate(this, rn, folder, deniedSet, allowedSet);
                boolean listed = false;
                for (AccessCandidate c : candidates)
                    listed |= c.getOwner().equals(candidate.getOwner());
                if (! candidates.contains(candidate) && ! listed) {
                    candidates.add(candidate);
                } else if (! candidates.contains(candidate)) {
                    // Only a candidate rejected for its owner alone is disposed here; one equal by
                    // element key is simply not added.
                    candidate.dispose();
                }
            } else {
                AccessCandidate candidate = new ContactSetAccessCandidate(this, n, folder, deniedSet, allowedSet);
                // contains compares element keys, so later nodes with an already listed key are
                // dropped.
                if (! userEntries.contains(candidate)) {
                    userEntries.add(candidate);
                }
            }
        }
    }

    private List<AccessCandidate> entriesFor(ElementAccess n) {
        if (n.isListElement()) {
            return directEntries;
        } else {
            return groups;
        }
    }


    private boolean hasGrantedEntry() {
        for (List<AccessCandidate> l : getLists()) {
            for (AccessCandidate entry : l) {
                // Returns at the first granted candidate found in any of the three lists.
                if (entry.isGranted()) return true;
            }
        }
        return false;
    }

    @Override
    public List<AccessCandidate> getUsers() {
        return directEntries;
    }

    @Override
    public List<AccessCandidate> getOthers() {
        return userEntries;
    }

    @Override
    public List<AccessCandidate> getGroups() {
        return groups;
    }

    @Override
    public void process() throws UserException {
        // Each transaction stays null until it is started, so the finally block waits only for
        // those that exist.
        Transaction publicFlagTransaction = null;
        Transaction revokeTransaction = null;
        Transaction secretLinkTransaction = null;

        List<ActivationOperation> grantTransactions = new ArrayList<ActivationOperation>();

        // An AbortException from any step or wait ends process quietly, and a ServiceException
        // becomes a UserException.
        try {

            try {
            	
            	// Change public access flag
                publicFlagTransaction = visibility.getAccessKey(publicAccess);
                if((publicFlagTransaction != null) && (publicAccess))
                {
                    RequestDispatcher.post(new NodeFlags(folder.getOwner().toLong(), (byte) ShareLinkType.PUBLIC.ordinal()));
                }

                // Revoke direct, group and private entries in case the folder should become private
                if (isPrivate) {
                    secretLink = null;
                    for (List<AccessCandidate> l : getLists()) {
                        for (AccessCandidate entry : l) {
                            // setGranted is ignored by non-editable candidates, so those keep
                            // their current grant.
                            entry.setGranted(false);
                        }
                    }
                }

                // Candidates that revoke add their nodes to this batch, and endBatch below closes
                // it and returns the transaction to await.
                folder.beginBatch();
                int grantedUsers = 0;
                for (List<AccessCandidate> l : getLists()) {
                    for (AccessCandidate entry : l) {
                    	// Change user and group rights; finds actual differences in every step
                        if (entry.process()) {
                            ActivationOperation grant = entry.getGrant();
                            // A candidate reporting true is counted for the USER flag even when
                            // its operation is null.
                            if (grant != null) {
                                grantTransactions.add(grant);
                            }
                            grantedUsers++;
                        }
                    }
                }
                // Post the user flag if any entry was granted
                if (grantedUsers > 0)
                {
                    RequestDispatcher.post(new NodeFlags(folder.getOwner().toLong(), (byte) ShareLinkType.USER.ordinal()));
                }
                // The argument is true when no secret link remains, including after the private
                // branch cleared it.
                revokeTransaction = folder.endBatch(secretLink == null);

                if (secretLink != null) {
                	// The FOLDER_SECRET_LINK flag is posted only when the set-password task was
                	// created.
                	Transaction grantTransaction = folder.createSetPasswordTask(secretLink);
                	if (grantTransaction != null) {
                		RequestDispatcher.post(new NodeFlags(folder.getOwner().toLong(), (byte) ShareLinkType.FOLDER_SECRET_LINK.ordinal()));
                		// Stored in secretLinkTransaction so the finally block awaits it.
                		secretLinkTransaction = grantTransaction;
                	}
                }

            } catch (ContentException e) {
                // The finally block still waits for the transactions already started before this
                // exception leaves the method.
                throw new UserException(e);
            } finally {
                // Wait for all pending transactions
                if (publicFlagTransaction != null) {
                    // The waits run in order: public flag, revoke batch, secret link, then each
                    // grant operation.
                    publicFlagTransaction.awaitCompletion();
                }
                if (revokeTransaction != null) {
                    revokeTransaction.awaitCompletion();
                }
                if (secretLinkTransaction != null) {
                    secretLinkTransaction.awaitCompletion();
                }
                for (Transaction t : grantTransactions) {
                    t.awaitCompletion();
                }
            }
        } catch (AbortException e) {

        } catch (ServiceException e) {
            throw new UserException(e);
        }
    }

    @Override
    public String getTitleMessage() {
        return Messages.getString("AccessControlDialogFacade.11");
    }

    @Override
    public UserSelectionFacade createDialogPage() {
        // The page is kept so that disposeIcons can release it.
        this.accessPanel = new UserSelectionFacade(this, context);
        return this.accessPanel;
    }

    @Override
    public void reloadAccess() {
        scheduleUpdate();
    }

    @Override
    public void disposeIcons() {
        // Also disposes the page made by createDialogPage, if one was made, and the candidates.
        super.disposeIcons();
        if (accessPanel != null) {
            accessPanel.disposeIcons();
        }
        for (List<AccessCandidate> l : getLists()) {
            for (AccessCandidate entry : l) {
                entry.dispose();
            }
        }
    }


    @Override
    public String getFolderName() {
        try {
            return folder.getNameString();
        } catch (ContentException e) {
            // Wrapped in an unchecked exception because the overridden method declares none.
            throw new LinkedRuntimeException(e);
        }
    }


    @Override
    public EntryNode getFolder() {
        return folder;
    }


    private boolean hasAccess() {
        // Access remains while any candidate is granted or a secret link is set.
        return hasGrantedEntry() || (secretLink != null);
    }

    @Override
    public boolean updateSecretLink(Password2 link) {
        // A null link or the owner group's own password both clear the link; the return value says
        // whether access remains, for example false when no candidate is granted.
        if (link == null || link.equals(ownerLink)) {
            this.secretLink = null;
        } else {
            this.secretLink = link;
        }
        return hasAccess();
    }

    @Override
    public EncryptedFolder getSharingInfo() {
        return permissions;
    }


    @Override
    public Password2 getSecretLink() {
        return secretLink;
    }


    @Override
    public HashSet<KeyPair> getRestrictedEntries() {
        return allowedSet;
    }


    @Override
    public HashSet<KeyPair> getAllowedEntries() {
        return deniedSet;
    }


}
