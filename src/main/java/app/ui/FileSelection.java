/*
 * Holds the file views chosen in the browser, the view factory they came from and an active flag.
 * Constructors build a selection from a factory and files, toggle new files into an existing
 * selection, or copy one with another active flag. SelectionManager replaces whole instances
 * rather than editing one. select and deselect push the selected state to each view and attach or
 * detach a change listener on its node. The other accessors answer single, multiple and folder
 * questions, or map views to nodes or local items, skipping entries whose local item throws
 * ContentException.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class FileSelection {

    /**
     * Shared zero-length array used as the default file list, so the constructors that take no
     * files leave files non-null.
     */
    public static final FileView<?>[] EMPTY_FILES = new FileView[0];
        
    /**
     * Has no base factory, no files and is inactive; getBaseNode and getBaseObject return null for
     * it.
     */
    public static final FileSelection EMPTY_SELECTION = new FileSelection(false);
    
    private ViewFactory base;
    
    private FileView<?>[] files = EMPTY_FILES;
    
    /**
     * The merge constructor sets this to true whatever the previous selection had; the copy
     * constructor takes it from the caller.
     */
    private boolean active; 
    
    private FileSelection(boolean active) {
        this.active = active;
    }
    
    public FileSelection(final ViewFactory base, boolean active) {
        this.base = base; 
        this.active = active;
    }

    public FileSelection(final ViewFactory base, boolean active, final FileView<?>... files) {
        this.base = base;
        // The passed array itself is kept, not a copy, so later writes to it show through
        // getFiles.
        this.files = files; 
        this.active = active; 
        for (FileView xv : files) {
            assert xv != null;
        }
    }
        
    /**
     * Toggles newFiles into the other selection: a view present in both, compared by identity, is
     * dropped from both sides and the rest are kept, existing ones first. Example: existing [A, B]
     * and new [B, C] match once on B and give [A, C]. The caller's newFiles array has matched
     * slots set to null.
     */
    public FileSelection(final FileSelection other, final FileView<?>[] newFiles) {
        for (FileView xv : newFiles) {
            assert xv != null;
        }
        this.base = other.base;        
        FileView<?>[] existing = other.files.clone();
        int matched = 0; 
        for (int e = 0; e < existing.length; e++) {
            for (int n = 0; n < newFiles.length; n++) {
                if (existing[e] != null && existing[e] == newFiles[n]) {
                    existing[e] = null;
                    newFiles[n] = null;
                    matched++;
                    break;
                }
            }
        }
        // Each match removed one entry from each side, hence 2*matched: 2 existing plus 2 new with
        // 1 match gives length 2.
        FileView<?>[] total = new FileView[other.files.length + newFiles.length - 2*matched];
        int pos = 0;
        for (FileView xv : existing) {
            if (xv != null) total[pos++] = xv;
        }
        for (FileView xv : newFiles) {
            if (xv != null) total[pos++] = xv;
        }
        for (FileView xv : total) {
            assert xv != null;
        }
        this.files = total;
        this.active = true; 
    }

    /**
     * Shares the other selection's files array and changes only the flag, so sameAs still holds
     * and SelectionManager fires only an enable change.
     */
    public FileSelection(final FileSelection other, boolean active) {                
        this.base = other.base;
        this.files = other.files;        
        this.active = active; 
    }
    
    public boolean isMultiple() {
        return files.length > 1;
    }
    
    public boolean isSingle() {
        return files.length == 1;
    }

    public boolean isSingleFolder() {
        // A folder here means the view's node is a ResourceNode.
        return files.length == 1 && files[0].getItem() instanceof ResourceNode;
    }
    
    /**
     * An empty selection returns true, since no view fails the test.
     */
    public boolean isAllFolders() {
        for (FileView xv : files) {
            if (!(xv.getItem() instanceof ResourceNode)) return false;
        }
        return true;
    }
    
    public boolean isEmpty() {
        return files.length == 0;
    }
      
    /**
     * Clears each view's selected flag and detaches the listener from its node.
     */
    public void deselect(FileEventListener listener) {
        for (FileView xv : files) {
            xv.setSelected(false);
            xv.getItem().removeChangeListener(listener);
        }
    }

    /**
     * SelectionManager calls this on the new selection right after deselect on the old one.
     */
    public void select(FileEventListener listener) {
        for (FileView xv : files) {
            xv.setSelected(true);
            xv.getItem().addChangeListener(listener);
        }
    }
    
    public FileView<?>[] getFiles() {
        return files;
    }
    
    public ViewFactory getBase() {
        return base;
    }
    
    public int size() {
        return files.length;
    }
       
    public RemoteNode getBaseNode() {
        return base == null ? null : base.getCurrentNode();
    }
    
    @Deprecated
    public FolderItem2 getBaseObject() {
        RemoteNode node = base == null ? null : base.getCurrentNode();
        // Only a ResourceNode base yields an item; any other node type, or a missing base, gives
        // null.
        return (node instanceof ResourceNode) ? (FolderItem2) ((ResourceNode)node).getItem() : null;        
    }
    
    /** The first selected file, or null for an empty selection. */
    public FileView<?> getFirst() {
        return files.length > 0 ? files[0] : null;
    }

    public FileView<?> getSingleFile() {
        if (isSingle()) return getFiles()[0];
        
        return null; 
    }
    
    /**
     * Compares by identity: the same factory instance and the same views in the same order. The
     * active flag is ignored, so selections differing only in activity count as the same.
     */
    public boolean sameAs(FileSelection other) {
        if (other.base == base) {
            if (files.length != other.files.length) return false; 
            for (int i = 0; i < files.length; i++) {
                if (files[i] != other.files[i]) return false; 
            }
            return true; 
        }
        
        return false; 
    }
    
    @Deprecated
    public AbstractFileItem2 getSingleItem() {
        try {
            // Null unless there is exactly one folder whose local item can be read.
            return isSingleFolder() ? getFiles()[0].getLocalItem() : null;
        } catch (ContentException e) {
            return null;
        }
    }
    
    /**
     * Files whose local item throws ContentException are skipped, so the result can be shorter than
     * size().
     */
    @Deprecated
    public AbstractFileItem2[] getItems() {
        List<AbstractFileItem2> list = new ArrayList<AbstractFileItem2>(getFiles().length);
        for (int i = 0; i < getFiles().length; i++) {
            try {
                list.add(getFiles()[i].getLocalItem());
            } catch (ContentException e) {
                continue;
            }
        }
        return list.toArray(new AbstractFileItem2[list.size()]);
    }

    public List<FileNode3> getNodes() {
        // One node per selected view, with no filtering.
        List<FileNode3> list = new ArrayList<FileNode3>();
        for (int i = 0; i < files.length; i++) {
            list.add(files[i].getItem());
        }
        return list;
    }
    
    @Deprecated
    public List<AbstractFileItem2> getNonLinkItems() {
      List<AbstractFileItem2> list = new ArrayList<AbstractFileItem2>(getFiles().length);
      for (int i = 0; i < getFiles().length; i++) {
          try {
              FileView fv = getFiles()[i];
              // Links are left out, and unreadable local items are skipped as in getItems.
              if (!fv.isLink()) {
                  list.add(fv.getLocalItem());
              }
          } catch (ContentException e) {
              continue;
          }
      }
      return list;
  }
    
    @Deprecated
    public AbstractFileItem2 getPrimaryItem() {
        // Falls back to the base folder both for an empty selection and when the first file's
        // local item throws.
        if (getFiles().length > 0) {
            try {
                return getFiles()[0].getLocalItem();
            } catch (ContentException ex) {
            }
        }
        return getBaseObject() ; 
    }

    @Deprecated
    public AbstractFileItem2 getSingleItemOrBase() {
        // A single folder gives its local item, an empty selection gives the base folder, and
        // anything else, including one non-folder file, gives null.
        if (isSingleFolder()) {
            try {
                return getFiles()[0].getLocalItem();
            } catch (ContentException e) {
                return null;
            }
        } else if (isEmpty()) { 
            return getBaseObject();
        } else {
            return null;
        }
    }

    public FileNode3 getSingleNode() { 
        if (files.length == 1) {
            return files[0].getItem();
        }
        return null; 
    }
    
    @Deprecated
    public AbstractLink getSingleFolderObject() {
      FileNode3 node = getSingleNode();
      return (node instanceof ResourceNode) ? ((ResourceNode)node).getNativeItem() : null;
    }
    
    @Deprecated
    public List<AbstractLink> getFolders() {
        // Keeps only folder views, adding the native item of each.
        ArrayList<AbstractLink> xs = new ArrayList<AbstractLink>(files.length);
        for (int i = 0; i < files.length; i++) {
            FileNode3 node = files[i].getItem();
            if (node instanceof ResourceNode) {
                xs.add(((ResourceNode)node).getNativeItem());
            }
        }
        
        return xs;
    }
    
    public boolean isActive() {
        return active;
    }
    
    /**
     * For an empty selection the base folder alone decides. Otherwise it returns true at the first
     * local file that is deleted or whose entry key matches type 27; non-local files are not
     * checked, so a selection of only remote files returns false.
     */
    public boolean canBeShared() throws ContentException {
        if (isEmpty()) {
            FolderItem2 ns = getBaseObject();
            return ns != null && (ns.isDeleted() || ns.getRawKey().matchesType((byte) 27));
        } else {
            for (FileView xv : getFiles()) {
                if (xv.isLocal()) {
                    if (xv.getLocalItem().isDeleted() || xv.getFileEntry().getRawKey().matchesType((byte) 27)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }    
    
    public String toString() {
        return "Selection (Base: " + base +  ", files: " + files.length + ", active: " + active + ")";
    }
}
