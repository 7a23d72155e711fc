/*
 * Shows a checkable tree of the paths offered by a FilterPreviewFacade so the user can include or
 * exclude them. The tree stays hidden behind a loading label until TreeLoadRunnable, queued by
 * refresh2, finds the model loaded and fills the root level. Children are added only when a folder
 * expands, and an empty placeholder child gives a folder its expand arrow until then. itemNodes
 * maps each live TreeItem to its Path, and the listener classes use it to reach the model. The
 * loaded and updating flags are shared with those listeners to gate the OK button and the detail
 * panel.
 */
package app.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FileSelectionDialog extends BaseDialog<FilterPreviewFacade> {

    private ImageRef folderIcon;
    private ImageRef fileIcon;
    Tree tree;
    Label loadingLabel;
    Label detailLabel;
    Composite detailPanel;
    /**
     * False until TreeLoadRunnable has filled the root level; it gates the OK button and the
     * visibility of the tree and detail widgets.
     */
    boolean loaded;
    /**
     * While true, TreeSelectionListener skips the detail update; it is set during loading and
     * while a check change is applied.
     */
    boolean updating;

    /**
     * Keyed by widget, so entries for items about to be disposed must be removed through
     * forgetItem.
     */
    HashMap<TreeItem, Path> itemNodes;

    public FileSelectionDialog(Shell parent, FilterPreviewFacade model) {
        super(parent, model);
    }

    @Override
    protected Shell createShell(Shell parent, FilterPreviewFacade model, int shellStyle) {
        Shell shell = super.createShell(parent, model, shellStyle);
        shell.setMinimumSize(800, 560);

        return shell;
    }

    @Override
    protected void fillContent(Composite parent, FilterPreviewFacade model) {

        parent.setLayout(new GridLayout(1, false));
        loadIcons();

        itemNodes = new HashMap<TreeItem, Path>();

        loadingLabel = WidgetFactory.createLabel(parent, SWT.TOP);
        loadingLabel.setText(FilterPreviewFacade.loadingText());

        tree = WidgetFactory.createTree(parent, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

        GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
        treeData.heightHint = 140;
        treeData.widthHint = 400;
        tree.setLayoutData(treeData);

        tree.addSelectionListener(new TreeSelectionListener(this));

        tree.addListener(SWT.Expand, new TreeExpandListener(this));

        // Tree and detail widgets start hidden, and updateEnabledState keeps OK disabled, until
        // loading completes.
        loaded = false;
        // Starts true so selection events before loading finishes do not touch the detail label.
        updating = true;
        tree.setVisible(loaded);

        // On disposal the icons from loadIcons are released and the shell cursor is reset.
        parent.addDisposeListener(new TreeDisposeListener(this, parent));

        detailPanel = new Composite(parent, SWT.BORDER);
        GridData detailPanelData = new GridData(SWT.FILL, SWT.FILL, true, false);
        detailPanel.setLayoutData(detailPanelData);
        detailPanel.setBackground(FacadeApplication.getRootApp().getTheme().getPanelBackground());
        detailPanel.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
        // INHERIT_FORCE makes children such as the detail label paint with the panel's background.
        detailPanel.setBackgroundMode(SWT.INHERIT_FORCE);
        detailPanel.setLayout(new GridLayout());
        detailPanel.setVisible(loaded);

        detailLabel = WidgetFactory.createLabel(detailPanel, SWT.WRAP);
        GridData detailLabelData = new GridData(SWT.FILL, SWT.FILL, true, false);
        detailLabel.setLayoutData(detailLabelData);
        detailLabel.setForeground(detailPanel.getForeground());
        detailLabel.setVisible(loaded);

    }

    @Override
    public void updateEnabledState() {
        super.updateEnabledState();
        // OK stays disabled until the tree has loaded.
        getFooterPane().getOkButton().setEnabled(loaded);
    }

    private TreeItem addChildItem(TreeItem parent, Path value) {
        TreeItem item = new TreeItem(parent, parent.getStyle());
        // Registered before refreshItem, which reads the path back from this map.
        itemNodes.put(item, value);
        refreshItem(item);
        return item;
    }

    private TreeItem addRootItem(Tree tree, Path value) {
        TreeItem item = new TreeItem(tree, tree.getStyle());
        itemNodes.put(item, value);
        refreshItem(item);
        return item;
    }

    /**
     * Derives icon, grayed state, check mark and text colour from the model; an included node wins
     * over a manually excluded one, which wins over one excluded otherwise, and if none applies
     * the check and colour are left as they were.
     */
    private void refreshItem(TreeItem item) {
        Path value = itemNodes.get(item);

        if (getModel().isFolderNode(value)) {
            item.setImage(folderIcon.getImage());
        } else {
            item.setImage(fileIcon.getImage());
        }

        if (getModel().isGrayedFolder(value)) {
            item.setGrayed(true);
        } else {
            item.setGrayed(false);
        }

        if (getModel().isIncludedNode(value)) {
            item.setChecked(true);
            item.setForeground(null);
        } else if (getModel().isManuallyExcluded(value)) {
            item.setChecked(false);
            item.setForeground(null);
        } else if (getModel().isOtherExcluded(value)) {
            item.setChecked(false);
            item.setForeground(FacadeApplication.getRootApp().getTheme().getMutedText());
        }

        // Only the last path segment is shown as the item's label.
        item.setText(value.getLastSegment().toString());

    }

    /**
     * Walks up to the root, re-reading each ancestor's state from the model after a change below
     * it.
     */
    private void refreshParents(TreeItem item) {
        if (item != null) {
            refreshItem(item);
            refreshParents(item.getParentItem());
        }
    }

    /**
     * Removes the item and all its descendants from the map; callers dispose the widgets
     * afterwards.
     */
    private void forgetItem(TreeItem item) {
        itemNodes.remove(item);
        for (TreeItem child : item.getItems()) {
            forgetItem(child);
        }
    }

    private void loadIcons() {
        fileIcon = new ResourceIcon("page_white.png").obtain();
        folderIcon = new ResourceIcon("folder/FP_small.png").obtain();
    }

    final void disposeIcons() {
        fileIcon.dispose();
        folderIcon.dispose();
    }

    /**
     * Queued on the UI thread; if the model is not loaded yet the runnable does nothing, so
     * another refresh2 is needed once it is.
     */
    @Override
    public void refresh2() {
        FacadeApplication.asyncExecWidget(this.getControl(), new TreeLoadRunnable(this));
    }

    /**
     * Blocks on ShutdownCallable through runBlocking; errors are reported asynchronously, and only
     * while the shell still exists, while an interrupt just restores the flag.
     */
    public void load() {
        try {
            this.runBlocking(new ShutdownCallable(this));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (UserException e1) {
            if (!this.getShell().isDisposed())
                FacadeApplication.asyncExec(new ErrorNotifier(this, e1));
        } catch (InvocationTargetException e2) {
            if (!this.getShell().isDisposed())
                FacadeApplication.asyncExec(new InvocationErrorRunnable(this, e2));
        }
    }

    /**
     * Used when an item becomes unchecked: runs TreeSelectionCallable for it, then disposes all of
     * its children and refreshes it and its ancestors. An invocation failure is rethrown as a
     * UserException of its cause before any child is touched.
     */
    final void loadChildren(TreeItem item) throws UserException {
        try {
            this.runBlocking(new TreeSelectionCallable(this, item));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new UserException(e.getCause());
        }

        TreeItem[] childs = item.getItems();
        for (TreeItem child : childs) {
            // Forgotten before disposal so the map never holds a disposed item.
            forgetItem(child);
            child.dispose();
        }

        refreshParents(item);
    }

    /**
     * Used when an item becomes checked: runs ItemActionCallable for its path and wraps an
     * invocation failure whole in a UserException. After that, a folder that is included and
     * visible gets an empty placeholder child.
     */
    final void expandItem(TreeItem item) throws UserException {
        Path selectedPos = itemNodes.get(item);
        try {
            this.runBlocking(new ItemActionCallable(this, selectedPos));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new UserException(e);
        }

        if (getModel().isFolderNode(selectedPos) && getModel().isIncluded(selectedPos)
                && this.getModel().isVisibleNode(selectedPos)) {
            // placeholder child so the item can be expanded again
            @SuppressWarnings("unused")
            TreeItem temp = new TreeItem(item, SWT.NONE);
            // Collapsed so that the next expand fires SWT.Expand and TreeExpandListener swaps the
            // placeholder for real children.
            item.setExpanded(false);
        }

        refreshParents(item);
    }

    /**
     * Adds one root item per child of the empty path; each visible child gets an empty placeholder
     * so it shows an expand arrow.
     */
    final void populateRoot() {

        for (FileName childValue : getModel().getChildren(new Path())) {
            TreeItem treeItem = addRootItem(tree, new Path(childValue));
            if (this.getModel().isVisibleNode(new Path(childValue))) {
                new TreeItem(treeItem, SWT.NONE);
            }
        }

    }

    @Override
    protected void onAction() {
    }

    /**
     * Static bridge that lets TreeExpandListener reach the private addChildItem.
     */
    static TreeItem addChildItemTo(FileSelectionDialog dialog, TreeItem parent, Path value) {
        return dialog.addChildItem(parent, value);
    }

}
