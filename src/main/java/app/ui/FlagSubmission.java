package app.ui;

import java.io.IOException;
import java.util.HashSet;

/**
 * A builder class for submitting complaints about nodes.
 *
 */
public class FlagSubmission extends FlagBase {
    /**
     * A set, so a node reached both directly and through an added folder is stored once;
     * joinNodeNames relies on this.
     */
    private final HashSet<AbstractFileItem2> nodes = new HashSet<>();
    private final StorageNode user;
    private final Container root;

    /**
     * Constructor for new case.
     * @param initial initial node.
     */
    public FlagSubmission(AbstractFileItem2 initial) throws ContentException {
        // Every node added later must have this same parent folder and the same container as the
        // initial node.
        this.user = initial.getParentFolder();
        this.user.getItemAt(0);
        this.root = initial.getContainer();
        // The initial node always passes addNode's check because user and root were taken from it.
        this.addNode(initial);
        assert nodes.contains(initial);
    }

    /**
     * add descendants of given folder to node set.
     */
    protected void addDescendants(AbstractFileItem2 folder) throws ContentException {
        // The cast assumes a FolderItem2. Nested folders are walked recursively, and children skip
        // the parent and container check that addNode applies.
        for (AbstractFileItem2 child : ((FolderItem2) folder).getChildItems(true)) {
            nodes.add(child);
            if (child instanceof FolderItem2) {
                addDescendants(child);
            }
        }
    }

    /**
     * add node to node set (folders will be recursive)
     * @param node node to add
     * @return true if the node belongs to the same user and root, false if it was not added
     */
    public boolean addNode(AbstractFileItem2 node) throws ContentException {
        StorageNode parent = node.getParentFolder();
        // A node with a different parent or container is rejected: the set is unchanged and false
        // is returned.
        if (parent.equals(user) && node.getContainer().equals(root)) {
            nodes.add(node);
            if (node instanceof FolderItem2) {
                addDescendants(node);
            }
            return true;
        }
        return false;
    }

    /**
     * @return name of the user the nodes belong to
     */
    public String getUserName() {
        return user.getNameString();
    }

    /**
     * @return wrapper of AbstractFileItem.getNameInfo
     */
    public FileName getFolderPath() {
        // HashSet order is unspecified, so this is any one node's name info. The set is never
        // empty because the constructor adds the initial node.
        return nodes.iterator().next().getNameInfo();
    }

    /**
     * flag the nodes of this object.
     * @param flag magic string
     * @param comment user's comment
     * @param anonymous whether to make this flagging anonymous for the owner
     * @throws UserException if the submission fails.
     */
    public String flag(String flag, String comment, boolean anonymous) throws UserException {
        try {
            // Runs first, so a family flag on all-offline nodes fails before any task is
            // scheduled.
            checkNotAlreadyFlagged(flag);
            // "other" and "privatedmca" have no code in typeToCode, so only the service request
            // below is sent for them.
            if (!flag.equals("other") && !flag.equals("privatedmca")) {
                // The delayed task gets this snapshot, so nodes added after flag() is called are
                // not included.
                FileItem[] items = AbstractFileItem2.toFileArray(nodes.toArray(new AbstractFileItem2[nodes.size()]));
                // Either the session bypass or a "dmca" flag sends the task with no delay.
                boolean skipCooldown = UserSession2.bypassRateLimit | flag.equals("dmca");
                // non-urgent flags are sent after a delay of one minute
                int delay = skipCooldown ? 0 : 60000;
                TaskExecutor.SHARED.schedule(delay, new FlagSender(this, flag, skipCooldown, items));
            }
            String flaggingUserName;
            // For both DMCA kinds the pending code is sent in place of a user name, and the
            // anonymous argument is ignored.
            if (flag.equals("dmca") || flag.equals("privatedmca")) {
                flaggingUserName = UserSession2.pendingCode;
            } else if (anonymous) {
                flaggingUserName = null;
            } else {
                flaggingUserName = root.getSession().getUser().getNameString();
            }
            ElementKey rootKey = null;
            // The root key is passed only when it is link-like; otherwise null is sent.
            if (root.getRawKey().isLinkLike()) {
                rootKey = root.getRawKey();
            }
            // If this call throws, the task already scheduled above is not cancelled.
            return new ServiceClient(Network.getInstance()).fetchName(flag, user.getRawKey(), rootKey, flaggingUserName, comment, joinNodeNames(), root.getSession().getNodeSpace().getFilter());
        } catch (ContentException ex) {
            throw new UserException(ex);
        } catch (IOException ex) {
            throw new UserException(ex);
        } catch (FailureMessage ex) {
            throw new UserException(ex);
        } catch (InvalidEmailException ex) {
            throw new UserException(ex);
        }
    }

    /**
     * @param flag magic string
     * @throws UserException if family-safe has been requested while all nodes are blocked.
     */
    private void checkNotAlreadyFlagged(String flag) throws UserException {
        // Only "family" is checked, and it fails only when every node is offline.
        if (flag.equals("family")) {
            for (AbstractFileItem2 node : nodes) {
                if (!node.isOffline()) {
                    return;
                }
            }
            throw new UserException(Messages.getString("Error.Case.AlreadyFlagged"));
        }
    }

    /**
     * @param flag magic string
     * @return legacy numeric code as used in flagrequest
     * @throws LinkedRuntimeException if flag is not recognized
     */
    public static byte typeToCode(String flag) {
        // Unknown strings throw. "dmca" and "rights" share code 2.
        if (flag.equals("dmca") || flag.equals("rights")) {
            return 2;
        } else if (flag.equals("family")) {
            return 8;
        } else if (flag.equals("porn")) {
            return 64;
        } else if (flag.equals("malware")) {
            return 4;
        } else if (flag.equals("inappropriate")) {
            return 3;
        } else {
            throw new LinkedRuntimeException(flag);
        }
    }

    /**
     * @return newline-separated concatenation of each node's canonical URL. Folders within folders are not processed twice because node is a set.
     */
    private String joinNodeNames() throws ContentException {
        // Stays null for an empty set. With two nodes the result is "urlA\nurlB", with no trailing
        // newline.
        String result = null;
        for (AbstractFileItem2 node : nodes) {
            if (result == null) {
                result = node.getCanonicalUrl(false);
            } else {
                result = result + "\n" + node.getCanonicalUrl(false);
            }
        }
        return result;
    }
}
