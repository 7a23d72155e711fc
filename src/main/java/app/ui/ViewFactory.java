/*
 * Builds the node list of a group view for a source item. It adds a search notice, filter messages
 * and one list builder per file or request group, then puts any group, terms, announcement and
 * update notices in front. It also exposes the current node, permissions and writability that
 * TimeMachineFilter reads.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewFactory extends DropPosition<GroupTreeController> {
    private final AbstractFileItem source2;

    /**
     * Both providers are taken once from the workspace, when the factory is built.
     */
    private final VerifyEmailMessageManager searchProvider;
    private final XmlMessageFactory filterProvider;


    public ViewFactory(GroupTreeController context, AbstractFileItem source2) {
        super(context, source2.getFileSystemItem());
        this.source2 = source2;
        searchProvider = getWorkspace().getVerifyEmailMessageManager();
        filterProvider = getWorkspace().getXmlMessageFactory();
    }

    @Override
    public Role2 getPermissions() throws ContentException {
        // With no current node, the permissions are Role2.NONE.
        return getCurrentNode() == null ? Role2.NONE : getCurrentNode().getAttributes();
    }

    public AbstractFileItem getSource() {
        return source2;
    }

    @Override
    public AbstractFileItem2 getLocalItem() {
        return source2.getLegacyItem();
    }

    public RemoteNode getCurrentNode() {
        // This reads super.getItem() directly; calling the overridden getItem here would recurse
        // without end.
        return (RemoteNode) super.getItem();
    }

    public TreeNode2[] buildViews(final boolean reload, final ViewMode viewMode)
            throws ContentException {
        final AbstractFileItem source = getSource();
        final FolderView2[] groups = source.listChildren(reload);

        // Groups are allowed to show an empty marker only when there are several groups or the
        // source is a NewsContext.
        boolean canHaveEmpties = groups.length > 1 || (source instanceof NewsContext);

        final List nodes = new ArrayList();

        final ErrorNode searchNode = createSearchItem();
        if (searchNode != null) {
            nodes.add(searchNode);
        }

        final List messages = filterProvider.getMessages();
        if (messages != null) {
            for (final Iterator it = messages.iterator(); it.hasNext(); ) {
                ErrorDetail2 next = (ErrorDetail2) it.next();
                nodes.add(new ErrorNode(getContext(), next));
            }
        }

        for (final FolderView2 grp : groups) {
            switch (grp.getKind()) {
                case FILES: {
                    // In thumbnail mode file groups get a truncating builder; in other modes they
                    // get a plain item list.
                    if (viewMode == ViewMode.THUMB) {
                        nodes.add(new TruncatingListBuilder(getContext(),
                                grp, canHaveEmpties && grp.size() > 0));
                        break;
                    }
                    nodes.add(new ItemListBuilder(getContext(), grp));
                }
                break;
                case REQUESTS: {
                    nodes.add(new ExclusionListBuilder(getContext(),
                            grp, canHaveEmpties && grp.size() > 0));
                }
                break;
                // Group kinds other than FILES and REQUESTS add no node.
                default:
                    break;
            }
        }

        // Each notice is inserted at index 0, so the last one applied ends up on top: the update
        // notice, then announcements, terms and the group notice, above search, messages and
        // groups.
        return addUpdateNotice(addAnnouncements(addTermsNotice(addGroupNotice((TreeNode2[]) nodes
                .toArray(new TreeNode2[nodes.size()]), source.getContext()))));
    }

    private TreeNode2[] addUpdateNotice(TreeNode2[] nodes) {
        // The update notice is added only when the startup service reports that the application is
        // not up to date.
        if (!FacadeApplication.getService(StartupService.class).isUpToDate()) {
            UpdateNeededAction refresh = new UpdateNeededAction(this, Messages
                    .markExternalLinks(Messages.getString("ViewMessage.UpdateNeeded",
                            Messages.createLink(LinkTarget.EXTERNAL, Messages
                                    .getString("ViewMessage.UpdateNeeded.LinkTarget")))),
                    true, new ResourceIcon("misc/warning32.png"), new ResourceIcon(
                            "misc/warning16.png"));
            nodes = ArrayUtil.insert(nodes, 0, new ErrorNode(getContext(), refresh),
                    new TreeNode2[nodes.length + 1]);
        }
        return nodes;
    }

    private TreeNode2[] addAnnouncements(TreeNode2[] nodes) {
        final ErrorDetail2[] messages = StatusService.getInstance().getStatusMessages(
                (ShellView) getContext().getController().getListener());
        // Inserting each message at index 0 reverses the order: messages A then B display as B
        // above A.
        for (int i = 0; i < messages.length; i++) {
            nodes = ArrayUtil.insert(nodes, 0, new ErrorNode(getContext(), messages[i]),
                    new TreeNode2[nodes.length + 1]);
        }
        return nodes;
    }

    /**
     * A null or unlisted folder type leaves the nodes unchanged.
     */
    private TreeNode2[] addGroupNotice(TreeNode2[] nodes, FolderType type) {
        if (type != null) {
            switch (type) {
                case GROUP_WITH_PENDING_JOIN_REQUEST:
                    return ArrayUtil.insert(nodes, 0, new ErrorNode(getContext(),
                            new ErrorDetail2(Messages.getString("ViewMessage.GROUP_WITH_PENDING_JOIN_REQUEST"),
                                    false)), new TreeNode2[nodes.length + 1]);
                case UNKNOWN_GROUP:
                case UNKNOWN_GROUP_FOLDER:
                    // An unknown group gets an action item whose internal "join" link lets the
                    // user request membership.
                    final SelectActionItem join = new SelectActionItem(this, Messages
                            .getString("ViewMessage.UNKNOWN_GROUP", Messages
                                    .createLink(LinkTarget.INTERNAL, "join")),
                            false, false, null, new ResourceIcon("NEWSTYLE/plus_16.png"));
                    return ArrayUtil.insert(nodes, 0, new ErrorNode(getContext(), join),
                            new TreeNode2[nodes.length + 1]);
            }
        }
        return nodes;
    }

    private TreeNode2[] addTermsNotice(TreeNode2[] nodes) {
        TermsInfo terms = getContext().getWorkspace().getTermsInfo();
        // The terms notice has an external link and an "ok" command link, and it appears only
        // while the terms still need acceptance.
        if (terms.needsAcceptance()) {
            final TermsMessage message = new TermsMessage(this, Messages
                    .markExternalLinks(Messages.getString("ViewMessage.TermsUpdate", Messages
                            .createLink(LinkTarget.EXTERNAL, "terms"),
                            Messages.createLink(LinkTarget.COMMAND, "ok"))), true, terms);
            nodes = ArrayUtil.insert(nodes, 0, new ErrorNode(getContext(), message),
                    new TreeNode2[nodes.length + 1]);
        }
        return nodes;
    }

    public boolean isWritable() {
        // A view counts as writable exactly when its source is compressed; TimeMachineFilter drops
        // to inactive mode for views that are not.
        return getSource().isCompressed();
    }


    private final ErrorNode createSearchItem() {
        final ErrorDetail2 detail = searchProvider.getMessage();
        // Returns null when the search provider has no message, and buildViews then leaves the
        // search node out.
        return detail == null ? null : new ErrorNode(getContext(), detail);
    }

    @Override
    public FileNode3 getItem() {
        return getCurrentNode();
    }
}
