/*
 * Dialog for picking a remote folder from a tree. Its root items are built in order with
 * consecutive indexes: the user's files, one item per company, groups, then roof devices.
 * Expanding an item loads its children. Selecting an item sets the model's folder and updates the
 * create button, which is enabled only for nodes that are not the groups, companies or
 * roof-devices roots and that allow folder creation. reveal walks the model's path stack from a
 * root item to select a given node. The static accessors let the footer reach protected actions
 * and store the create button.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.folder.FolderSelectionDialogFooterPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FolderSelectionPane extends BaseDialog<FolderSelectionFacade> {

    private Button createButton;
    private Tree tree;
    /**
     * Root items in creation order; findNode searches them when revealing a node.
     */
    private Collection<AbstractTreeRootItem> nodes;

    public FolderSelectionPane(Shell shell, FolderSelectionFacade model) {
        super(shell, model);
        // The tree must already exist here, so the base constructor must have built the content.
        this.tree.setFocus();
    }

    @Override
    protected Shell createShell(Shell parent, FolderSelectionFacade model, int style) {
        Shell shell = super.createShell(parent, model, style);
        shell.setMinimumSize(400, 280);
        return shell;
    }

    @Override
    public FooterPane createFooterPane(Shell parent, Footer footer) {
        // The folder-selection footer receives this pane and uses it through the static accessors
        // below.
        AgainFooterPane pane = new FolderSelectionDialogFooterPane(this, parent, footer);
        pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return pane;
    }

    @Override
    protected void fillContent(Composite parent, FolderSelectionFacade model) {
        ((GridData) parent.getLayoutData()).heightHint = 280;
        ((GridData) parent.getLayoutData()).widthHint = 400;
        parent.setLayout(new GridLayout(2, false));
        Label pathLabel = WidgetFactory.createLabel(parent, SWT.WRAP);
        GridData gdPathLabel = new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1);
        gdPathLabel.verticalIndent = 5;
        pathLabel.setLayoutData(gdPathLabel);
        // Escapes mnemonics so that an '&' in the path is displayed instead of being read as a
        // shortcut marker.
        pathLabel.setText(WidgetFactory.escapeMnemonics(getModel().getSelectedPath()));
        tree = WidgetFactory.createTree(parent, SWT.BORDER);
        // Stores this pane on the tree, so code that holds only the tree can reach the dialog.
        tree.setData(this);
        nodes = new ArrayList<AbstractTreeRootItem>();
        // Each root item takes the next index; with two companies, files is 0, the companies are 1
        // and 2, groups is 3 and roof devices is 4.
        int index = 0;
        try {
            GroupModel groupModel = getModel().getSession().getNodeSpace();
            nodes.add(new MyFilesNode(model, groupModel.getAccount(), tree, index++, true));
            for (ElementKey key : groupModel.getCompanies()) {
                nodes.add(new MyCompaniesTreeItem(model,
                    (CompanyEntity) groupModel.getEntity(key), tree, index++, true));
            }
            nodes.add(new MyGroupsNode(model, groupModel, tree, index++, true));
            nodes.add(new MyRoofDevicesTreeItem(model, groupModel, tree, index++,
                true));
        } catch (ContentException e) {
            // A content failure while building the roots is rethrown unchecked and escapes
            // fillContent.
            throw new RuntimeException(e);
        }
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        gd.verticalIndent = 10;
        this.tree.setLayoutData(gd);
        tree.addTreeListener(new TreeExpandListener2(this));
        tree.addSelectionListener(new TreeSelectListener(this));
    }

    public FileTreeNode getSelectedNode() {
        TreeItem[] selected = this.tree.getSelection();
        // Returns null when nothing or several items are selected; only a single selected item
        // yields its node.
        return (FileTreeNode) (selected.length == 1 ? selected[0].getData() : null);
    }

    @Override
    public void refresh2() {
        super.refresh2();
        // A non-null validation result schedules a shell refresh 1500 ms later; otherwise the
        // pending message is shown now.
        if (getModel().validate() != null) {
            TaskExecutor.SHARED.schedule(1500L, new ShellRefreshTask(this));
        } else {
            showPendingMessage();
        }
        updateButtons();
        getFooterPane().refresh();
    }

    final void updateButtons() {
        FileTreeNode node = getSelectedNode();
        if (node != null) {
            try {
                // The three special roots accept no new folders; any other node depends on its
                // CREATE_FOLDERS permission.
                boolean myGroups = node.isRoot() && node.getSource() == HomeSection.MY_GROUPS;
                boolean myCompanies = node.isRoot() && node.getSource() == HomeSection.MY_COMPANIES;
                boolean myRoofDevices = node.isRoot() && node.getSource() == HomeSection.MY_ROOF_DEVICES;
                this.createButton.setEnabled(!myGroups && !myCompanies && !myRoofDevices
                    && node.getRemoteNode().getAttributes().allows(Permission.CREATE_FOLDERS));
            } catch (ContentException e) {
                // If the attributes cannot be read, creation stays disabled.
                this.createButton.setEnabled(false);
            }
        } else {
            this.createButton.setEnabled(false);
        }
    }

    public void selectNode(FileTreeNode treeNode) {
        getModel().setFolder(treeNode.getRemoteNode());
    }

    public void reveal(RemoteNode node) {
        FileTreeNode foundNode = null;
        try {
            // The popped top element is treated as the root passed to findNode, and the rest of
            // the stack goes to expandPath.
            Stack<RemoteNode> pathStack = ((FolderSelectionFacade) getModel()).getPathStack(node);
            if (!pathStack.isEmpty()) {
                RemoteNode root = pathStack.pop();
                if (root != null) {
                    AbstractTreeRootItem treeRoot = findNode(root);
                    if (treeRoot != null) {
                        if (treeRoot instanceof app.ui.MyGroupsNode) {
                            // findNode maps any group node to the groups root, so the popped group
                            // is pushed back for expandPath to walk.
                            pathStack.push(root);
                        }
                        foundNode = treeRoot.expandPath(pathStack);
                        this.tree.select(foundNode.getTreeItem());
                        this.tree.showSelection();
                        // Also makes the revealed node the model's folder, just as a user
                        // selection would.
                        selectNode(foundNode);
                    }
                }
            }
        } catch (ContentException e) {
        }
    }

    /**
     * Matches a root by node equality; any node whose item is a Group2 maps to the groups
     * root. The cast requires a ResourceNode, otherwise it throws.
     */
    private AbstractTreeRootItem findNode(RemoteNode node) {
        for (AbstractTreeRootItem item : this.nodes) {
            if (item.getRemoteNode().equals(node)) {
                return item;
            }
            if (((ResourceNode) node).getItem() instanceof Group2) {
                if (item instanceof app.ui.MyGroupsNode) {
                    return item;
                }
            }
        }
        // Null means no root matched, and reveal then selects nothing.
        return null;
    }

    // Accessors used by the footer pane and its listeners.
    public static void callSecondaryAction(FolderSelectionPane pane) throws UserException {
        pane.onCancel();
    }

    public static void callPerformAction(FolderSelectionPane pane)
            throws InterruptedException, TaskAbortException, UserException {
        pane.onFinish();
    }

    public static void callPerformCommand(FolderSelectionPane pane, String command) {
        pane.onMessage(command);
    }

    public static Button setCreateButton(FolderSelectionPane pane, Button createButton) {
        // Stores the button the footer creates; updateButtons needs it to be set before any
        // refresh or tree selection.
        pane.createButton = createButton;
        return createButton;
    }

    public static Button getCreateButton(FolderSelectionPane pane) {
        return pane.createButton;
    }
}
