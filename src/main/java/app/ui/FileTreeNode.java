/*
 * Wraps one SWT tree item as a lazily loaded node of a file tree. Until the children are fetched,
 * a placeholder child item keeps the expand arrow visible. Loading goes through a per-node
 * NodeLoadRunnable, which fetches, filters and sorts the children and then merges them into the
 * existing child nodes, reusing nodes whose local storage keys still match. File, backup and
 * sharing events may arrive on any thread: off the UI thread they are re-posted to it, and on it
 * they refresh this item and, for some kinds, every loaded child. Disposing the tree item detaches
 * the listeners and releases the reference taken at construction.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTreeNode extends FileView<ItemFilterListener> implements ItemFilterListener, Listener2, DisposeListener {
	
	static final Logger log = LoggerFactory.getLogger(FileTreeNode.class);
	
	final TreeItem treeItem;
	/**
	 * Empty child item, created only while unloaded and only when the remote node is readable. The
	 * first load disposes it.
	 */
	private TreeItem loadingItem;
	private final boolean showThumbnails;
	/**
	 * Key of the child most recently followed by expandPath. updateChildren uses it as the anchor
	 * when merging a reload.
	 */
	private TypedElement focusKey;
	
	boolean sortEnabled = true;
	
	private final HomeSection source;
	/**
	 * Null until the first load, which is exactly what isLoaded tests. Each load replaces it with
	 * an array in the order of the fetched list.
	 */
	private volatile FileTreeNode[] children; 
	/**
	 * A single runnable per node, used both for immediate loads and for loads scheduled on a
	 * timer.
	 */
	private final Runnable loader = new NodeLoadRunnable(this);

	private FileTreeNode(FileTreeNode parent, FileNode3 value, int index, HomeSection source, boolean showThumbnails) {
		// The SWT item is created at the given index under the parent's item, so the tree order
		// follows the list positions used by updateChildren.
		this(parent, value, new TreeItem(parent.treeItem, SWT.NONE, index), source, showThumbnails);
	}

	/**
	 * Creates a new sub-node with the given value at the given parent. 
	 */
	protected FileTreeNode(ItemFilterListener parent, final FileNode3 node, TreeItem item, HomeSection source, boolean showThumbnails) {    
		super(parent, node, null);
		this.treeItem = item;
		this.source = source;
		this.showThumbnails = showThumbnails;
		// The reference added here is released in widgetDisposed. Setting the item data back to
		// this node lets refreshRecursive find child nodes from their items.
		addReference();
		attachSharingListener();
		item.setData(this);
		item.addDisposeListener(this);
		item.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
		// Called last, so that the icon and the placeholder see every field set above.
		refreshItem();
	}
	
	public HomeSection getSource() {
		return source;
	}
	
	@Override
	public long getTimestamp() {
		// Fixed answers: the largest possible timestamp here, and never loading or busy below,
		// regardless of what the loader is doing.
		return Long.MAX_VALUE;
	}
	
	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	public void expand() {
		// Loads the children synchronously before expanding, so the placeholder is already
		// replaced when the item opens.
		ensureLoaded();
		treeItem.setExpanded(true);
	}
	
	public void toggleExpanded() {
		if (treeItem.getExpanded()) {
			treeItem.setExpanded(false);
		} else {
			ensureLoaded();
			treeItem.setExpanded(true);
		}
	}
	
	private ShareStateListener sharingListener;
	/**
	 * Acts only on resource nodes of element type 15 or 26. Subscribes this node to every sync
	 * task of the entry. If a status tracker exists and the entry has either an active task or an
	 * unpaused backup task, it also registers a ShareStateListener with that tracker. Any content
	 * error ends the attempt without a report.
	 */
	private void attachSharingListener() {
		try {
			if (getRemoteNode() instanceof ResourceNode && (((ResourceNode) getRemoteNode()).getNativeItem().getRawKey().getElementType() == 15
					|| ((ResourceNode) getRemoteNode()).getNativeItem().getRawKey().getElementType() == 26)) {
				EntryNode entry = (EntryNode) ((ResourceNode) getRemoteNode()).getItem();					
				
				for (BackupInfo backup : FolderUtils.getSyncTasks(entry)) {
					backup.addSyncListener(this);
				}
								
				FileStatusTracker tracker = getController().getHost().getStatusTracker();	
				
				if (tracker != null) {		
					BackupInfo primary = FolderUtils.findActiveTask(entry);
					BackupInfo secondary = FolderUtils.findBackupTask(entry);
					
					if (primary != null || (secondary != null && !secondary.isPaused())) {
						// The listener is created at most once per node, under this node's lock,
						// and reused by every later call.
						synchronized (this) {
							if (sharingListener == null) {
								sharingListener = new ShareStateListener(this);
							}
						}
						
						// When both tasks exist, the backup task gets the listener, even if it is
						// paused; the active task is used only when there is no backup task.
						if (secondary != null) {
							tracker.addListenerFor(sharingListener, secondary);
						} else if (primary != null) {
							tracker.addListenerFor(sharingListener, primary);
						}					
					}
				}				
			}
		} catch (ContentException e) {
			// ignored
		}
	}
	
	/**
	 * Walks a path down the loaded children, matching each first segment against a child's display
	 * item. Where the path ends, the node fires THUMBNAIL_CHANGED on itself. For example, path a/b
	 * goes to child a with path b, then to a's child b with an empty root path. The walk stops
	 * silently at an unloaded node or when no child matches.
	 */
	final void propagateChange(Path path) {
		if (path.isRoot()) {
			onFileEvent(getRemoteNode(), Category.THUMBNAIL_CHANGED, null);
		} else if (isLoaded()) {
			for (FileTreeNode child : children) {
				try {
					if (child != null 
							&& child.getFileEntry() != null 
							&& path.getFirst().equals(child.getFileEntry().getDisplayItem())) { 
						child.propagateChange(path.withoutFirst());
						return;
					}
				} catch (ContentException e) {
					
				}
			}
		} 		
	}

	@Override
	public void onFileEvent(final FileNode3 node, Category type, final Object data) {
		// Events of any other category are dropped.
		if (type == Category.GENERAL || type == Category.THUMBNAIL_CHANGED || type == Category.SHARING_STATUS) {
			// Tree items may be touched only on the UI thread. From any other thread the same call
			// is posted through asyncExecWidget, tied to this node's tree item.
			if (FacadeApplication.isUiThread()) {
				switch (type) {
				// A sharing status change refreshes this item and then cascades to every loaded
				// child. It returns early because it has already run the refresh below.
				case SHARING_STATUS:
					refresh();
					refreshItem();
					if (isLoaded()) {
						for (FileTreeNode child : children) {
							child.onFileEvent(node, type, data);
						}
					}
					return;
				case GENERAL:
					// A general change forces a delayed reload, but only if the children are
					// already shown. It also renews the sharing listener and notifies the context
					// before falling through to the refresh below.
					if (isLoaded()) {
						scheduleLoad(true);
					}
					attachSharingListener();
					((ItemFilterListener) getContext()).onChange(this, type);
					break;
				// A thumbnail change needs nothing more than the refresh below.
				case THUMBNAIL_CHANGED:
					break;
				default:
					return;
				}
				refresh();
				refreshItem(); 
			} else {
				FacadeApplication.asyncExecWidget(getTreeItem(), new NodeUpdateRunnable(this, node, type, data));
			}
		}
	}

	public TreeItem getTreeItem() {
		return treeItem;
	}
	
	private boolean isLoaded() {
		return children != null;
	}

	/**
	 * Refreshes the visible data on the tree item.
	 */
	protected void refreshItem() {
		if (!treeItem.isDisposed()) {
			// The sync status is stored as item data under the key fileStatus.
			treeItem.setData("fileStatus", getSyncStatus());

			if (showThumbnails) {
				treeItem.setImage(getIcon().getImage());
			} else {				
				treeItem.setImage((Image) null);
			}

			treeItem.setText(getName());

			// Mandatory for lazy loading of tree nodes
			try {
				// A readable remote node is treated as possibly having children. The placeholder
				// gives the item an expand arrow until the real children arrive. If the read
				// fails, no placeholder is added.
				boolean hasChildren = getRemoteNode().canRead(); 
				if (!isLoaded()) {				
					if (loadingItem == null && hasChildren) {
						loadingItem = new TreeItem(treeItem, SWT.NONE);
					}
				}
			} catch (ContentException e) { }
		}
	}

	@Deprecated
	public FolderItem2 getNodeRef() throws ContentException {
		return (FolderItem2) super.getLocalItem(); 
	}
	
	public RemoteNode getRemoteNode() {
		return (RemoteNode) super.getItem();
	}
	
	/**
	 * Ensures this item has the children and no loading node.
	 */
	public void ensureLoaded() {
		if (!isLoaded()) {
			loader.run();
		}
	}
	
	/**
	 * Ensures this item has the children and no loading node.
	 */
	public void loadNow() {
		// Unlike ensureLoaded, this runs the loader even when children are already present.
		loader.run();
	}
	
	protected void scheduleLoad(boolean force) {
		if (!isDisposed() && (force || !isLoaded())) {
			// Defers the load by 20 ms on the display's UI thread. Without force, a node that is
			// already loaded is not reloaded.
			getTreeItem().getDisplay().timerExec(20, loader);
		}
	}
	
	/**
	 * Schedules a reload for every loaded node in this subtree. Unloaded nodes, and everything
	 * below them, are left untouched.
	 */
	public void refreshRecursive() {
		if (isLoaded()) {
			getTreeItem().getDisplay().timerExec(20, loader);
			for (TreeItem item : treeItem.getItems()) {
				if (item.getData() instanceof FileTreeNode) {
					((FileTreeNode) item.getData()).refreshRecursive();
				}
			}
		}
	}
	
	/**
	 * Resource nodes list their children through the view's time filter. Other nodes ask the
	 * remote node for partition-type children, copied into a new list that later filtering and
	 * sorting can change.
	 */
	protected List<? extends FileNode3> fetchChildren() throws ContentException {
		RemoteNode node = getRemoteNode();
		if (node instanceof ResourceNode) {
			return ResourceNode.wrapAll(fetchItems());
		} else {
			List<FileNode3> result = new ArrayList<FileNode3>();
			result.addAll(Arrays.asList(node.getChildren(false, ElementTypes.PARTITION_TYPES)));
			return result;
		}
	}

	/**
	 * The children the view's time filter shows, as the view filters its items: an item whose
	 * newest version lies in the bin is left out while the filter shows the present, also where
	 * the folder's listing has not taken up another session's delete.
	 */
	protected List<AbstractLink> fetchItems() throws ContentException {
		TimeMachineFilter filter = getController().getViewManager().getHiddenFilter();
		// The filter's active flag decides how the listing is requested. Resolving every link
		// first lets the removeIf below inspect each link's target.
		List<AbstractLink> result = getNodeRef().getChildrenByFilter(filter.isActive(), ElementTypes.PARTITION_TYPES);
		AbstractLink.resolveAll(result);
		// Links whose target has no file item are removed along with the ones the filter rejects.
		result.removeIf(link -> link.resolve().getFileItem() == null || !filter.accepts(link.resolve()));
		return result;
	}
	
	/**
	 * Pops one node per level from the stack, top first, and matches it against the loaded
	 * children by local storage key. Returns the deepest node reached; with stack [a, b] and a on
	 * top, it returns b's node. If a level has no match, the failure is logged and this node is
	 * returned. Each matched key is stored in focusKey so later reloads keep that child.
	 */
	public FileTreeNode expandPath(Stack<RemoteNode> path) {
		if (path.isEmpty()) {
			return this;
		}
		
		expand();
		
		RemoteNode node = path.pop();
		if (isLoaded()) {			
			TypedElement key = node.getLocalStorage(); 
			for (FileTreeNode child : children) {
				if (child.getRemoteNode().getLocalStorage().equals(key)) {
					focusKey = key;
					return child.expandPath(path);
				}
			}
		}
		
		log.info("Failed to expand " + node);
		
		return this;
	}
	
	public boolean isRoot() {
		return false;
	}
    
    @Override
	public boolean isDisposed() {
    	// Counts as disposed as soon as either the view or its tree item is disposed.
    	return super.isDisposed() || treeItem.isDisposed(); 
	}

	/**
     * @param nodes the new children
     */
    final void updateChildren(List<FileNode3> nodes) {
    	// Merges the new list into the current children. Nodes whose local storage key still
    	// matches keep their items and subtrees. Unmatched old nodes are disposed, and new nodes
    	// are created at their index. Matching moves outward from the focus-key anchor, backward
    	// and then forward, so a reused node must keep its order relative to its neighbours.
    	if (!isDisposed()) {    			
	    	
	    	// On the first load, the placeholder is replaced by an empty array, so every node
	    	// below counts as new.
	    	if (children == null) {
	    		children = new FileTreeNode[0];
	    		
	    		if (loadingItem != null) {
	    			loadingItem.dispose();
	    			loadingItem = null;
	    		}
	    	}
	    	
	    	FileTreeNode[] result = new FileTreeNode[nodes.size()];
	    	FileTreeNode[] newContent = children;
	    	
	    	int oldStart = indexOfKeyFrom(newContent, focusKey, 0); 
			int start = indexOfKey(nodes, focusKey);
			
			// If the focus key is missing from either list there is no anchor, and the whole list
			// is merged forward from index 0.
			if (oldStart < 0 || start < 0) {
				oldStart = -1;
				start = -1;
			} else {
				/*
				 *   ------------- result -----------
				 * |             |  start  **********
				 *  ----- content ----
				 * |******| startOld *  |
				 * 
				 * 1. copy all similar entries before start from content to result
				 * 2. dispose all remaining entries in content
				 * 3. create new nodes for all remaining entries 
				 */ 

				int oldIndex = oldStart;
				// Walks backward from the anchor in both lists; a new node that matches the
				// current old one takes it over. Example: old [x,a,F], new [a,y,F], anchor F.
				// Index 2 takes F, index 1 (y) does not match a, and index 0 takes a. oldIndex
				// ends at 0, so x is disposed next.
				for (int index = start; index >= 0 && oldIndex >= 0; index--) {
					if (nodes.get(index).getLocalStorage().equals(newContent[oldIndex].getItem().getLocalStorage())) {
						result[index]							
							= newContent[oldIndex--];
					}
				}
				
				// Old nodes left unmatched before the anchor are disposed together with their tree
				// items.
				for (int index = 0; index <= oldIndex; index++) {
					newContent[index].dispose();
					newContent[index] = null;
				}
				  
				// Each gap before the anchor gets a new node at its own index; in the example
				// above, y at index 1.
				for (int index = 0; index < start; index++) {
					if (result[index] == null) {
						result[index] = new FileTreeNode(this, nodes.get(index), index, source, showThumbnails);
					}
				}
			}
			
			/*
			 *                  start
			 * -------------------***********
	  		 *       start+pos
			 *    oldStart
			 *     ***********---------------
			 */
			
			FileNode3 current;
			// After the anchor, or from index 0 when there is none, the two lists are walked
			// forward together. A new node takes over the next old node when the keys match;
			// otherwise a fresh node is created. Example: old [a,b], new [a,c,b]: a is reused, c
			// is created, and b is reused.
			int pos = oldStart + 1;
			
			for (int index = start + 1; index < result.length; index++) {
				current = nodes.get(index);
				if (pos < newContent.length
						&& newContent[pos].getItem().getLocalStorage().equals(current.getLocalStorage())) {
					result[index] = newContent[pos++];
				} else {
					result[index] = new FileTreeNode(this, current, index, source, showThumbnails);
				}
			}
			
			// Old nodes after the last one taken over are disposed.
			for (int index = pos; index < newContent.length; index++) {				
				newContent[index].dispose();
				newContent[index] = null;
			}
			
			children = result;
    	}
    }

	private int indexOfKey(List<FileNode3> nodes, TypedElement key) {
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).getLocalStorage().equals(key)) {
				return i;
			}
		}
		return -1;
	}
	
	private int indexOfKeyFrom(FileTreeNode[] content, TypedElement key,
			int from) {
		for (int i = from; i < content.length; i++) {
			if (content[i].getItem().getLocalStorage().equals(key)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Disposing the tree item fires widgetDisposed on this node, which cleans up the listeners and
	 * the reference.
	 */
	private void dispose() {
		treeItem.dispose();		
	}
	
	/**
	 * Undoes what the constructor and attachSharingListener set up. Backups are detached only for
	 * element types 15 and 26.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		try {
			if (getRemoteNode() instanceof ResourceNode) {
				FileStatusTracker tracker = getController().getHost().getStatusTracker();	
				
				// The tracker listener is removed for every resource node that has one, whatever
				// its element type.
				if (tracker != null && sharingListener != null) {				
					tracker.removeListener(sharingListener);
				}
				if (((ResourceNode) getRemoteNode()).getNativeItem().getRawKey().getElementType() == 15
						|| ((ResourceNode) getRemoteNode()).getNativeItem().getRawKey().getElementType() == 26) {
					for (BackupInfo backup : FolderUtils.getSyncTasks((EntryNode) ((ResourceNode) getRemoteNode()).getItem())) {
						backup.removeSyncListener(this);
					}
				}
			}
		} catch (ContentException e1) {
			// ignored
		}
		// Runs even when reading the node failed above, so it balances the addReference call from
		// the constructor.
		removeReference();
	}
    
    /**
     * True only for a resource node whose item is a container that reports itself as shared. A
     * read error counts as not shared.
     */
    public boolean isSharedFolder() {
    	RemoteNode node = getRemoteNode();
    	
    	if (node instanceof ResourceNode) {
    		AbstractFileItem2 item = ((ResourceNode) node).getItem();
    		
    		if (item instanceof Container) {
    			Container folder = (Container) item;
    			

    			try {
					return folder.isShared();
				} catch (ContentException e) {
					return false;
				}
    		} else {
    			return false;
    		}    		    			    	
    	} else {
    		return false;
    	}
    }
    
	@Override
	protected ImageSource loadImage() throws ContentException {
		RemoteNode node = getRemoteNode();
		
		if (node instanceof ResourceNode) {
    		AbstractFileItem2 item = ((ResourceNode) node).getItem();
    		
    		if (item instanceof Container) {
    			Container folder = (Container) item;    			
    			return IconFactory.getItemIcon(folder, false);
    		} else {
    			return IconFactory.getDefaultIcon(item, false);
    		}
    	} else if (node instanceof FolderSource) {
    		FolderSource source = (FolderSource) node;
    		switch (source.getSourceFolder()) {
    		default:
    			return IconFactory.getDeviceIcon(source.getDescription(), 16, source.isWritable());
    		}
    	} else {
    		return IconFactory.getNodeIcon(node, false, getContext().getController().getHost().getSession());
    	}
	}
	
	@Override
	protected Child[] createChildren() {
		// Children come from the loader through updateChildren, not from this hook.
		return null;
	}
	
	@Override
	public BrowserContext getController() {
		return getContext().getController();
	}
	
	@Override
	public void onChange(FileView<?> child, Category hint) {
		// Any change reported by a child forces a delayed reload of this node's children.
		scheduleLoad(true);
	}

	@Override
	public List<FileNode3> filterItems(List<FileNode3> nodes) {
		return getContext().filterItems(nodes);
	}

	@Override
	public void sort(List<FileNode3> nodes) {
		getContext().sort(nodes);
	}

	@Override
	public void removeNode(FileView<?> child) {
		// Removing a child only resets its status to OK; its node and tree item are left in place.
		child.status = CheckState.OK;
	}

	@Override
	public void onEvent(Source source, Category type, final Object data) {		
		// Only GENERAL and DELETED events from backups are handled. On the UI thread they refresh
		// this item and cascade to every loaded child; from other threads they are re-posted to
		// the UI thread.
		if (source instanceof BackupInfo && (type == Category.GENERAL || type == Category.DELETED)) {
			if (FacadeApplication.isUiThread()) {
				refresh();
				refreshItem();
				if (isLoaded()) {
					for (FileTreeNode child : children) {
						child.onEvent(source, type, data);
					}
				}
			} else {
				FacadeApplication.asyncExecWidget(getTreeItem(), new DeferredInvocation(this, source, type, data));
			}
		}
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	@Override
	public FileNode3 getItem() {
		return getRemoteNode();
	}
	
	@Override
	public AbstractFileItem2 getLocalItem() throws ContentException {
		return getNodeRef();
	}
}
