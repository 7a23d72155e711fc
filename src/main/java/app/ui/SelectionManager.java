package app.ui;

import java.util.HashSet;

import org.eclipse.swt.widgets.Display;

/**
 * This class handles interacton between the model and the view objects. 
 * It keeps track of which view is active, and of track changes 
 * to the view models. Selecting a different view object or the subtree of 
 * the current object has changed will deselect items no longer present. 
 */
public class SelectionManager implements ViewContext, FileEventListener{

    /// the current selection
    private FileSelection selection; 

    /// guards updates of the listeners array in addListener() and removeListener()
    private final Object listenersLock = new Object(); 
    
    /// copy-on-write array, updates guarded by listenersLock 
    private volatile ListEventListener[] listeners = new ListEventListener[0];
    
    /**
     * Reached only through getViewMode().
     */
    private final BrowserContext context; 
    
    /**
     * The listener is added to the factory's current node so that onFileEvent sees changes to the
     * base, and updateSelection later moves it when the base node changes.
     */
    public SelectionManager(ViewFactory factory, BrowserContext context) {
        this.context = context; 
        this.selection = new FileSelection(factory, true);
        FileNode3 node = factory.getCurrentNode();
        if (node != null) node.addChangeListener(this);
    }
    
    public void addFiles(FileView<?>[] files) {
        assert files != null; 
        updateSelection(new FileSelection(selection, files));
    }

    public void setFile(ViewFactory factory, FileView<?> file) {
        if (selection.getBase() == factory) {
            updateSelection(new FileSelection(factory, selection.isActive(), file));
        }
    }

    public void setBase(ViewFactory factory) {
        updateSelection(new FileSelection(factory, selection.isActive()));
    }

    public void setFiles(FileView<?>[] file) {
        updateSelection(new FileSelection(selection.getBase(), selection.isActive(), file));
    }
    
    @Override
    public FileSelection getSelection2() {
        return selection;
    }
    
    /**
     * Must run on the SWT UI thread. Listeners are notified outside the lock, using the snapshot
     * taken inside it, so a callback that adds or removes listeners cannot deadlock or change the
     * array being iterated.
     */
    private void updateSelection(FileSelection newSelection) {
        assert Display.getCurrent() != null;
        ListEventListener[] changed = null;
        ListEventListener[] activeChanged = null; 
        Object o = null; 
        FileSelection old; 
        synchronized (this) {
            old = selection; 
            // A change of files or base sends onSelectionChanged. A change of the active flag
            // alone sends only setEnabled. The new selection is stored in both cases.
            if (!selection.sameAs(newSelection)) {
                FileNode3 node = old.getBase() == null ? null : old.getBase().getCurrentNode();
                FileNode3 newNode = newSelection.getBase() == null ? null : newSelection.getBase().getCurrentNode();
                if (node != newNode) {                    
                    if (node != null) node.removeChangeListener(this);
                    if (newNode != null) newNode.addChangeListener(this);
                }
                // The old files are deselected before the new ones are selected, so a file present
                // in both ends up selected.
                selection.deselect(this); 
                newSelection.select(this);
                changed = listeners; 
            } else if (selection.isActive() != newSelection.isActive()) {
                activeChanged = listeners; 
            }
            this.selection = newSelection;
        }
        if (changed != null) {
            for (ListEventListener vy: changed) {
                vy.onSelectionChanged(old, newSelection);
            }
        } else if (activeChanged != null) {
            for (ListEventListener vy: activeChanged) {
                vy.setEnabled(newSelection.isActive());
            }
        }
    }

    /**
     * Clear the current selection and reselect all files in the given source 
     * based on remote items in groups. This is used after the groups in a source 
     * has been updated.
     * 
     * @param factory the source to reselect files for (only if selection points to files in same source). 
     * @param groups the groups whose expanded children are matched against the selection
     */
    void reconcileSelection(ViewFactory factory, TreeNode2[] groups) {
        // When the selection has no base, the first test fails and the call on the null base
        // throws.
        if (factory.equals(selection.getBase()) || factory.getSource().isSameLocation(selection.getBase().getSource())) {
            HashSet<FileView> files = new HashSet<FileView>();
            FileView<?>[] current = selection.getFiles(); // get the ones selected in the relevant source.             
            if (current.length > 0) {
                // only reselect files if the list is not empty
                HashSet<Object> paths = new HashSet<Object>(current.length);
                for (FileView xv : current) {
                    paths.add(xv.getPath());
                }
                
                for (TreeNode2 g : groups) { 
                    if (g.isExpanded()) {  // only reselect if group is expanded
                        for (FileView xv : g.getChildren()) { // check each file and see if it matches
                          if (paths.contains(xv.getPath())) { // if so, reselect it...
                              files.add(xv);
                              xv.setSelected(true);
                          }
                        }
                    }
                }
            }
            
            FileView[] newSelection = files.toArray(new FileView[files.size()]);
            updateSelection(new FileSelection(factory, selection.isActive(), newSelection));
        } else {
            // The factory points to another source, so the old files cannot be matched and the
            // selection is emptied on the new base.
            updateSelection(new FileSelection(factory, selection.isActive(), FileSelection.EMPTY_FILES));        
        }
    }
    
    public ViewFactory getBase() {
        return selection.getBase();
    }
    
    public void addListener(ListEventListener l) {
        synchronized (listenersLock) {
            listeners = ArrayUtil.append(listeners, l, new ListEventListener[listeners.length + 1]);
        }
    }
    
    public void removeListener(ListEventListener l) {
        synchronized (listenersLock) {
            if (listeners.length > 0) {
                // Skipping an empty array keeps the new array length from becoming negative.
                listeners = ArrayUtil.remove(listeners, l, new ListEventListener[listeners.length - 1]);
            }    
        }
    }

    /**
     * Events about the current base object go to onGroupChanged; all other ResourceNode events go
     * to onItemChanged. Other nodes are ignored. The listeners field is read without the lock,
     * which works because the array is replaced, never changed.
     */
    public void onFileEvent(FileNode3 source, Category category, Object arg) {
        if (source instanceof ResourceNode) {
            AbstractFileItem2 item = ((ResourceNode)source).getItem();
            AbstractFileItem2 base = selection.getBaseObject(); 
            if (base == item) {
                for (ListEventListener vy: listeners) {
                    vy.onGroupChanged((FolderItem2)item, category, arg);
                }
            } else {
                for (ListEventListener vy: listeners) {
                    vy.onItemChanged(item, category, arg);
                }
            }
        }
   }
   
    @Override
    public HomeSection getViewMode() {
        return this.context.getBrowserState().getSection();
    }

    public void setActive(boolean active) {
        if (active != selection.isActive()) {
            // Fire update if changed only. 
                updateSelection(new FileSelection(selection, active));
        }
    }    
}
