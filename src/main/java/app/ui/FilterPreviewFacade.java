/*
 * Previews which entries of a storage provider a filter rule set would include, and keeps a status
 * for each path in statusTree. reload checks the provider's root and then scans it: updateNode
 * stores each item's status and descends into included folders, resolving each one to grayed or
 * non-grayed. includeNode and excludeNode add or remove an override rule, rebuild the filter
 * chain, recompute that node's subtree and walk up through updateParents. Provider I/O errors are
 * retried every 100 ms; file and filter errors become UserException. disposeIcons clears running,
 * which stops any scan in progress.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.annotation.Nonnull;

import org.eclipse.swt.widgets.Label;

public class FilterPreviewFacade extends DialogBase {
    
	/**
	 * Read once when the class loads, from the Preferences service's level. ChildComparator puts
	 * folders first only while this is false.
	 */
	static boolean foldersFirst = 
    		FacadeApplication.getService(Preferences.class).getLevel() == 1;
    
    private FilterChain filter;
    
    @Nonnull
    private final StorageProvider source;
    
    @Nonnull
    private ArrayList<FileFilter2> baseRules;
    
    @Nonnull    
    private ArrayList<FileFilter2> overrides;
    
    String rootPath;               // root path is empty for providers that are not local
    /**
     * Cleared by disposeIcons, and the scan loops poll it to stop early. Being volatile, a write
     * from any thread is seen by those loops.
     */
    private volatile boolean running;
    
    /**
     * Maps each scanned path to its status and to the name the filter chain reported for it; the
     * status label shows that name as the reason.
     */
    final TypedPathTree<Pair<NodeStatus, String>> statusTree;
    final Comparator<String> nameComparator = NaturalOrder.naturalOrder();
    private final String name;
    private boolean modified;
    private boolean loaded;

    /**
     * Throws UserException when the local canonical path cannot be resolved or the rule set cannot
     * be turned into a filter chain. loaded stays false until a full scan finishes.
     */
    public FilterPreviewFacade(StorageProvider provider, FileFilterSet ruleSet, String shortName) throws UserException {
    	super(new Footer(DialogMessages.getOkText(), DialogMessages.getTextOne(), null));
    	
    	initRules(ruleSet);
		source = provider;
    	if (source instanceof LocalStorageProvider) {
			try {
				rootPath = ((LocalStorageProvider) source).getCanonicalPath();
			} catch (IOException e) {				
				throw new UserException(e);
			}
		} else {
			// for non-local providers, path is unknown or non-existent
			rootPath = "";
		}
    	
    	statusTree = new TypedPathTree<Pair<NodeStatus, String>>(rootPath);
    	loaded = false;
		try {
			filter = FilterChain2.create(rootPath, ruleSet);
		} catch (FilterException e) {
			throw new UserException(e);
		}
		running = true;
		modified = false;
		name = shortName;
	}
    
	@Override
	public String getTitle() {
		return Messages.getString("FilterPreviewFacade.Titel");
	}
	
	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("FilterPreviewFacade.Titel"), Messages.getString("FilterPreviewFacade.Subtitle", name));
	}
    
	public static String loadingText() {
		return Messages.getString("FilterPreviewFacade.Loading");
	}

	/**
	 * Fills both lists with rule.copy() of each entry. Because the lists are new ArrayLists, later
	 * adds and removes by includeNode and excludeNode leave ruleSet's own collections unchanged.
	 */
	private void initRules(@Nonnull FileFilterSet ruleSet) {
		baseRules = new ArrayList<FileFilter2>();
		overrides = new ArrayList<FileFilter2>();
		for (FileFilter2 rule : ruleSet.getIncludes()) {
			baseRules.add(rule.copy());				
		}
		for (FileFilter2 rule : ruleSet.getExcludes()) {
			overrides.add(rule.copy());				
		}
    }

    /**
     * Built from the current lists, so the result reflects any overrides added or removed since
     * construction.
     */
    public FileFilterSet getRuleSet() {
        return new FileFilterSet(baseRules, overrides);
    }

    /**
     * Returns node status from {@link FilterPreviewFacade#statusTree} tree,
     * should be only called if exists({@link #statusTree})
     */
    final Pair<NodeStatus, String> getNode(Path syncpath) {
        assert statusTree != null : "tree is not initialized";
        assert statusTree.exists(syncpath) : "tree dose not contain node : " + syncpath;
        
		return statusTree.getValue(syncpath);        
    }

    /**
     * Returns whether the node at the path is a folder.
     */
    public boolean isFolderNode(Path syncpath) {
        // Five statuses count as folders: the two exclude folder statuses and the three include
        // folder statuses, UNDECIDED among them. Both file statuses return false.
        switch (getNode(syncpath).first) {
        case MANUAL_EXCLUDE_FOLDER:
        case OTHER_EXCLUDE_FOLDER:
        case OTHER_INCLUDE_FOLDER_GRAYED:
        case OTHER_INCLUDE_FOLDER_NON_GRAYED:
        case OTHER_INCLUDE_FOLDER_UNDECIDED:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns whether the node is an included folder with at least one child that is not included.
     */
    public boolean isGrayedFolder(Path syncpath) {
        switch (getNode(syncpath).first) {
        case OTHER_INCLUDE_FOLDER_GRAYED:
            return true;
        default:
            return false;
        }
    }

    /**
     * Any include status counts, so a folder that is still UNDECIDED is treated as included.
     */
    public boolean isIncludedNode(Path syncpath) {
        switch (getNode(syncpath).first) {
        case OTHER_INCLUDE_FOLDER_GRAYED:
        case OTHER_INCLUDE_FOLDER_NON_GRAYED:
        case OTHER_INCLUDE_FOLDER_UNDECIDED:
        case OTHER_INCLUDE_FILE:
            return true;
        default:
            return false;
        }
    }

    /**
     * True for the statuses computeStatus gives when the chain's filter is a regex whose text
     * equals this exact path's or tree's pattern.
     */
    public boolean isManuallyExcluded(Path syncpath) {
    	switch (getNode(syncpath).first) {
    	case MANUAL_EXCLUDE_FOLDER:
        case MANUAL_EXCLUDE_FILE:
            return true;
        default:
            break;
        }
    	return false;
    }
    
    public boolean isOtherExcluded(Path syncpath) {
    	switch (getNode(syncpath).first) {
    	case OTHER_EXCLUDE_FOLDER:
        case OTHER_EXCLUDE_FILE:
            return true;
        default:
        	return false;
        }
    }
    
    public boolean isNotOtherExcluded(Path syncpath) {
    	return !isOtherExcluded(syncpath);
    }

    public boolean isIncluded(Path syncpath) {
        switch (getNode(syncpath).first) {
        case OTHER_INCLUDE_FOLDER_GRAYED:
        case OTHER_INCLUDE_FOLDER_NON_GRAYED:
        case OTHER_INCLUDE_FILE:
        case OTHER_INCLUDE_FOLDER_UNDECIDED:
            return true;
        default:
            return false;
        }
    }

    /**
     * Puts an override rule for this path at the front of the list, rebuilds the chain, recomputes
     * the node and its subtree from a fresh item, then re-resolves its ancestors. Calling this
     * twice for one path adds two rules with the same name, and excludeNode removes only one of
     * them.
     */
    public void includeNode(Path syncpath) throws InterruptedException, UserException {
        FileFilter2 rule = createOverrideRule(syncpath);
        overrides.add(0, rule);
        
        FileFilterSet ruleSet = new FileFilterSet(baseRules, overrides); 
        try {
			filter = FilterChain2.create(rootPath, ruleSet);
		} catch (FilterException e) {
			throw new UserException(e);
		}
        
        // A SyncIOException is retried every 100 ms with no limit. A FileException ends the call
        // as a UserException, even though filter has already been rebuilt.
        while (true) {
        	try {
            	updateNode(source.getItem(syncpath), syncpath);
            	break;
			} catch (FileException e) {
				throw new UserException(e);
			} catch (SyncIOException e) {
				// retry after 100 ms
				Thread.sleep(100);
			}
		}
        
        if (!syncpath.isRoot()) {
            updateParents(syncpath.parent());
        }
        modified = true;
    }

    /**
     * Removes the first override whose name matches the one createOverrideRule derives for this
     * path, then refreshes exactly as includeNode does. If no such override exists the list is
     * unchanged, but the chain is still rebuilt and modified is still set.
     */
    public void excludeNode(Path syncpath) throws InterruptedException, UserException {
        FileFilter2 rule = createOverrideRule(syncpath);
        PathFilters.removeByName(rule.getName(), overrides);
        
        FileFilterSet ruleSet = new FileFilterSet(baseRules, overrides); 
        try {
			filter = FilterChain2.create(rootPath, ruleSet);
		} catch (FilterException e) {
			throw new UserException(e);
		}
        
        while (true) {
        	try {
            	updateNode(source.getItem(syncpath), syncpath);
            	break;
			} catch (FileException e) {
				throw new UserException(e);
			} catch (SyncIOException e) {
				// retry after 100 ms
				Thread.sleep(100);
			}
		}
        
        if (!syncpath.isRoot()) {
            updateParents(syncpath.parent());
        }
        modified = true;
    }

    /**
     * Folders get a tree pattern that covers the folder and everything below it; files get a
     * pattern for the path alone. The name comes from the pattern's hashCode, so the same path
     * always yields the same name, which is how excludeNode finds the rule includeNode added. The
     * path must already be in statusTree, because isFolderNode reads it.
     */
    public FileFilter2 createOverrideRule(Path syncpath) {
    	String pattern;
    	if (isFolderNode(syncpath)) {
        	pattern = PathFilters.toTreePattern(syncpath);
        } else {
        	pattern = PathFilters.toPathPattern(syncpath);
        }
		String name = "Override "+pattern.hashCode();
		FileFilter2 rule = new PatternFileFilter(name, true, true,
				(byte) 4, true, pattern);
		return rule;
    }

    public boolean isModified() { 
    	return modified;
	}

	/**
	 * Retries checkRoot every 100 ms until it succeeds, then scans. A FileException or
	 * InsaneSupplierException ends the call as a UserException.
	 */
	public void reload() throws InterruptedException, UserException {
    	
    	while (true) {
    		try {
        		source.checkRoot();
        		break;
    		} catch (FileException e) {
				throw new UserException(e);
			} catch (InsaneSupplierException e) {
				throw new UserException(e);
			} catch (SyncIOException e) {
				// retry after 100 ms
				Thread.sleep(100);
			}
    	}
    	
		scanSource(source);
	}
    
    /**
     * Lists the root's children and runs updateNode on each with a one-segment path; updateNode
     * descends into included folders on its own. A SyncIOException while reading a child sleeps,
     * then continues with the enumeration. loaded is set and dispatchUpdate is called only if
     * running is still true at the end.
     */
    private void scanSource(StorageProvider provider) throws InterruptedException, UserException {
		if (!running) return;
        
		SyncItem root;
		while (true) {
			try {
				root = provider.getItem(Path.ROOT_PATH);
				break;
			} catch (FileException e) {
				throw new UserException(e);
			} catch (SyncIOException e) {
				// retry after 100 ms
				Thread.sleep(100);
			}
		}
		
		ChildEnumeration children;
		while (true) {
			try {
				children = root.listChildren();
				break;
			} catch (FileException e) {
				throw new UserException(e);
			} catch (SyncIOException e) {
				// retry after 100 ms
				Thread.sleep(100);
			}
		}
		
		while (children.hasMoreElements()) {
			try {
				SyncItem child = children.nextItem();
				updateNode(child, new Path(child.getName()));
						
				if (!running) return;
			} catch (FileException e) {
				throw new UserException(e);
			} catch (SyncIOException e) {
				// retry after 100 ms
				Thread.sleep(100);
			}
		}
		if (!running) return;
		loaded = true;
		dispatchUpdate();
    }

	/**
	 * Recomputes a folder's status after a child has changed. An UNDECIDED result is resolved from
	 * the children already in statusTree, without listing the source again. Example: children
	 * a.txt (OTHER_INCLUDE_FILE) and b (OTHER_EXCLUDE_FOLDER) make the folder GRAYED, because b is
	 * not an included file, non-grayed folder or undecided folder. After storing the result it
	 * recurses upward until it reaches the root.
	 */
	private void updateParents(Path syncpath) throws InterruptedException, UserException {
		
		Pair<NodeStatus, String> oldStatus = statusTree.getValue(syncpath);
		
		while (true) {
			SyncItem node;
			try {
				node = source.getItem(syncpath);
			} catch (FileException e) {
				throw new UserException(e);
			} catch (SyncIOException e) {
				// retry after 100 ms
				Thread.sleep(100);
				continue;
			}
		
			
			Pair<NodeStatus, String> newStatus = computeStatus(node, syncpath);
			if (oldStatus == newStatus) return;
			
			if (newStatus.first == NodeStatus.OTHER_INCLUDE_FOLDER_UNDECIDED) {
			    boolean grayed = false;
	            for (FileName child : statusTree.listChildren(syncpath)) {
	                Pair<NodeStatus, String> childStatus = statusTree.getValue(new Path(syncpath, child));
	                if (childStatus.first != NodeStatus.OTHER_INCLUDE_FILE
	                        && childStatus.first != NodeStatus.OTHER_INCLUDE_FOLDER_NON_GRAYED
	                        && childStatus.first != NodeStatus.OTHER_INCLUDE_FOLDER_UNDECIDED) {
	                    grayed = true;
	                    break;
	                }
	            }
	            if (grayed) {
	                newStatus = new Pair<NodeStatus, String>(NodeStatus.OTHER_INCLUDE_FOLDER_GRAYED, newStatus.second);
	            } else {
	                newStatus = new Pair<NodeStatus, String>(NodeStatus.OTHER_INCLUDE_FOLDER_NON_GRAYED, newStatus.second);
	            }
			}
			
			if (oldStatus == newStatus) return;
			
			statusTree.findTypedNode(syncpath).setValue(newStatus);
			if (!syncpath.isRoot()) {
				updateParents(syncpath.parent());
			}
			break;
		}
    }

    /**
     * Stores the computed status for syncpath. For an included folder it then lists the source
     * children, updates each one recursively, and replaces UNDECIDED with GRAYED or NON_GRAYED.
     * This way each child is stored before its folder is resolved, and the children of excluded
     * folders are never visited.
     */
    private void updateNode(SyncItem node, Path syncpath) throws InterruptedException, UserException {
		if (!running) {
			return;
		}
		
		Pair<NodeStatus, String> status = computeStatus(node, syncpath);
		statusTree.setValue(syncpath, status);
		
		if (status.first == NodeStatus.OTHER_INCLUDE_FOLDER_UNDECIDED) {
		    boolean grayed = false;
		    ChildEnumeration nodeEnum;
		    while (true) {
		    	try {
		    		nodeEnum = node.listChildren();
		    		break;
		    	} catch (FileException e) {
					throw new UserException(e);
				} catch (SyncIOException e) {
					// retry after 100 ms
					Thread.sleep(100);
				}
		    }

		    
		    while (nodeEnum.hasMoreElements()) {
		    	try {
					SyncItem child = nodeEnum.nextItem();
					updateNode(child, new Path(syncpath, child.getName()));
						
					if (!running) return;
		        
		            // Once one child has made the folder grayed, the remaining children are still
		            // updated but are no longer checked.
		            if (!grayed) {
		                Pair<NodeStatus, String> childStatus = getNode(new Path(syncpath, child.getName()));
		                if (childStatus.first != NodeStatus.OTHER_INCLUDE_FILE
		                        && childStatus.first != NodeStatus.OTHER_INCLUDE_FOLDER_NON_GRAYED
		                        && childStatus.first != NodeStatus.OTHER_INCLUDE_FOLDER_UNDECIDED) {
		                    grayed = true;
		                }
		            }
				} catch (FileException e) {
					throw new UserException(e);
				} catch (SyncIOException e) {
					// retry after 100 ms
					Thread.sleep(100);
				}
		    }
		    
		    if (grayed) {
		    	statusTree.findTypedNode(syncpath).setValue(new Pair<NodeStatus, String>(NodeStatus.OTHER_INCLUDE_FOLDER_GRAYED, status.second));
		    } else {
		    	statusTree.findTypedNode(syncpath).setValue(new Pair<NodeStatus, String>(NodeStatus.OTHER_INCLUDE_FOLDER_NON_GRAYED, status.second));
		    }
		}
    }

    /**
     * The include branch is entered only when node.exists() is true. Otherwise the node falls
     * through to one of the exclude statuses.
     */
    private Pair<NodeStatus, String> computeStatus(SyncItem node, Path syncpath) {    	
    	if (node.exists()) {
			if (filter.accept(node, syncpath)) {
			    if (node.isFolder()) {
			        return new Pair<NodeStatus, String>(NodeStatus.OTHER_INCLUDE_FOLDER_UNDECIDED, filter.getName());
			    } else {
			        return new Pair<NodeStatus, String>(NodeStatus.OTHER_INCLUDE_FILE, filter.getName());
			    }
			}
		}
    	
        // Reached for a missing node or one the chain rejects. A folder becomes
        // MANUAL_EXCLUDE_FOLDER only when the chain's filter is a regex PatternSpec whose text
        // equals this folder's tree pattern and acceptsWith returns true. The same test against
        // the plain path pattern gives MANUAL_EXCLUDE_FILE. Every other case gets an OTHER_EXCLUDE
        // status.
        EntryFilter f = filter.getFilter();
		if (node.isFolder()) {
        	if (PathFilters.matchesTree(syncpath, f)) {
        		String name = filter.getName();
        		if (filter.acceptsWith(node, syncpath, f))
        			return new Pair<NodeStatus, String>(NodeStatus.MANUAL_EXCLUDE_FOLDER, name);
        	}
        	return new Pair<NodeStatus, String>(NodeStatus.OTHER_EXCLUDE_FOLDER, filter.getName());        	
        }
        
        if (PathFilters.matchesPath(syncpath, f)) {
        	String name = filter.getName();
        	if (filter.acceptsWith(node, syncpath, f))
        		return new Pair<NodeStatus, String>(NodeStatus.MANUAL_EXCLUDE_FILE, name);
        }
        return new Pair<NodeStatus, String>(NodeStatus.OTHER_EXCLUDE_FILE, filter.getName());
    }

    /**
     * A path counts as visible when its tree node has children, that is, when it is not a leaf.
     */
    public Boolean isVisibleNode(Path syncpath) {
        return !statusTree.findTypedNode(syncpath).isLeaf();
    }

	public boolean isLoaded() { return loaded; }

	/**
	 * ChildComparator reads each child's status, so every listed child must be in statusTree.
	 */
	public ArrayList<FileName> getChildren(Path syncpath) {

		ArrayList<FileName> children = statusTree.listChildren(syncpath);
        Collections.sort(children, new ChildComparator(this, syncpath));
        return children;
	}

	/**
	 * A new FilterStatusText is filled and applied on every call, so nothing is kept between
	 * selections.
	 */
	public void updateStatusLabel(Label label, Path syntaxpath) {
		FilterStatusText t = new FilterStatusText(this);
		t.fillStatus(syntaxpath);
		t.updateLabel(label);		
	}
	
	@Override
	public void disposeIcons() {
		super.disposeIcons();
		running = false;
	}

}
