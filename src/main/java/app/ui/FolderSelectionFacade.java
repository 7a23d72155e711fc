/*
 * Backs a dialog for choosing a remote folder to receive an item named targetName. The caller sets
 * the folder (which schedules a view update), an item filter and whether non-empty folders are
 * allowed. validate then checks the choice, and getFolderKey resolves the target name inside the
 * folder. getPathStack builds the chain of ancestors above a node, filterItems prunes listings in
 * place, and sort keeps their order.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class FolderSelectionFacade extends AbstractDataFacade implements ItemFilterListener {
    private final BrowserContext context;
    private Filter filter;
    private String selectedPath;
    private String title;
    private RemoteNode folder;
    private final String targetName;
    /**
     * Defaults to false, so validate rejects any folder that already has children until
     * setAllowNonEmpty(true) is called.
     */
    private boolean allowNonEmpty;

    public FolderSelectionFacade(BrowserContext context, String targetName) {
        super(context.getSession());
        this.context = context;
        selectedPath = "";
        title =  Messages.getString("FolderSelectionDialog.Title");
        // filterItems uses this default filter until setFilter replaces it.
        filter = new AcceptAllFilter2();
        this.targetName = targetName;
    }

    public Footer createFooter() {
        return new UnlinkedRootItem(this);
    }

    public ActionItem getHeader() {
        return null;
    }

    public String getSelectedPath() { return selectedPath; }

    public String getTitle() { return title; }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setFolder(RemoteNode folder) {
        this.folder = folder;
        scheduleUpdate();
    }

    /**
     * Walks up from node through its container parents, pushing each one, and pushes a wrapped
     * role entity right after any Group2 level that has one. The walk stops before a GroupModel
     * folder and at a null parent. Example: node A under Group2 B, which has role info and no
     * parent, gives A, B, role entity from bottom to top, so popping yields the outermost entry
     * first. A non-container parent anywhere discards the partial result and returns an empty
     * stack.
     */
    public Stack<RemoteNode> getPathStack(RemoteNode node) {
        if (node instanceof ContainerNode) {
            Stack<RemoteNode> result = new Stack<RemoteNode>();
            ContainerNode current = (ContainerNode) node;
            do {
                FolderItem2 currentFolder = current.getFolder();
                if (currentFolder instanceof GroupModel) break;
                CompanyEntity company = (currentFolder instanceof Group2) ? ((Group2) currentFolder).getRoleInfo() : null;
                result.push(node);
                if (company != null) result.push(ResourceNode.wrapFolder(company));
                node = current.getParentFolder();
                if (node instanceof ContainerNode) current = (ContainerNode) node;
                else if (node != null) return new Stack<RemoteNode>();
                else current = null;
            } while(current != null);
            return result;
        }
        else if (node instanceof RoofFolder) return new Stack<RemoteNode>();
        else return new Stack<RemoteNode>();
    }

    public void setSelectedPath(String path) {
        selectedPath = path;
    }

    public List<FileNode3> filterItems(List<FileNode3> list) {
        // Removes rejected items from the caller's list itself, not from a copy, so the list must
        // support Iterator.remove.
        for(Iterator i = list.iterator(); i.hasNext();) {
            if (!filter.acceptsItem((FileNode3) i.next())) i.remove();
        }
        return list;
    }

    public void sort(List<FileNode3> list) {
        // keep sort order as it is
    }

    public long getTimestamp() { return 0; }

    public boolean isBusy() { return false; }

    public boolean isLoading() { return false; }

    public void onChange(FileView<?> family, Category path) {}

    public void removeNode(FileView<?> family) {}

    public BrowserContext getController() {
        return context;
    }

    public ValidationResult validate() {
        // Checks run in order: a missing folder, then children when non-empty folders are not
        // allowed, then the element type. Only a folder whose element type is in SPECIAL_TYPES
        // returns null, which means valid.
        if (folder == null) return new ValidationResult(MessageLevel.ERROR, Messages.getString("FolderSelectionFacade.noFolder"));
        try {
            if (folder.hasChildren() && !allowsNonEmpty()) {
                return new ValidationResult(
                    MessageLevel.ERROR, Messages.getString("FolderSelectionFacade.folderNotEmpty"));
            }
            else if (ArrayUtil.contains(ElementTypes.SPECIAL_TYPES, folder.getLocalStorage().getElementType())) {
                return null; // OK
            }
            else return new ValidationResult(MessageLevel.ERROR, Messages.getString("FolderSelectionFacade.noFolder"));
        }
        catch (ContentException ignored) {
            // A ContentException while reading the folder is reported as the same no-folder error.
            return new ValidationResult(MessageLevel.ERROR, Messages.getString("FolderSelectionFacade.noFolder"));
        }
    }

    public String getFolderKey() throws ContentException {
        // Requires setFolder to have been called first; with no folder set, this call fails with a
        // NullPointerException.
        return folder.resolveName(targetName);
    }

    private boolean allowsNonEmpty() {
        return allowNonEmpty;
    }

    public void setAllowNonEmpty(boolean flag) {
        this.allowNonEmpty = flag;
    }
}
