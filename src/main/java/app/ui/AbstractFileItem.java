/*
 * Base for items shown in a file browser: it keeps a name and title, an optional observer, a
 * failure and the time taken to load. Subclasses supply the ChildProvider from getSource, and
 * refresh, getContext, listChildren and getFileSystemItem all go through it. Loading ends with
 * finishLoad, which records the elapsed time once and then calls the observer. setFailure stores
 * an exception and ends the load the same way.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFileItem implements BrowsableItem {
   protected static final Logger log = LoggerFactory.getLogger(AbstractFileItem.class);
   private ItemCallback observer;
   private String name;
   private String title;
   private Exception failure;
   /**
    * Set by every constructor, because each one calls the no-argument constructor; finishLoad
    * measures load time from this value.
    */
   private final long creationNanos;
   /**
    * Zero means the load time has not been measured yet.
    */
   private int loadMillis = 0;

   public AbstractFileItem() {
      this.creationNanos = System.nanoTime();
   }

   public AbstractFileItem(String name) {
      this(name, name);
   }

   public AbstractFileItem(String name, String title) {
      this();
      this.name = name;
      this.title = title;
   }

   /**
    * Derives name and title from the node. A null node leaves both null, which getName and
    * getTitle turn into empty strings. A ContentException sets both to empty.
    */
   public AbstractFileItem(RemoteNode node) {
      this();

      try {
         if(node instanceof ContainerNode) {
            ContainerNode container = (ContainerNode)node;
            // Waits for the container before its emptiness is read; awaitLoaded(3000) may throw
            // the ContentException handled below.
            container.awaitLoaded(3000);
            // Folder names are compared with the repository's name, ignoring case. A non-empty
            // folder whose name differs from its repository gets a breadcrumb title: folder Docs
            // in repository Team gives name Docs and title Team > Docs.
            if(!container.isEmptyFolder() && !container.getPath().getName().equalsIgnoreCase(container.getRepository().getPath().getName())) {
               this.name = container.getPath().getName();
               this.title = container.getRepository().getPath().getName() + " > " + container.getPath().getName();
            } else if(container.isEmptyFolder() && container.getPath().getName().equalsIgnoreCase(container.getRepository().getPath().getName())) {
               this.name = node.getPath().getName();
               this.title = HomeSection.MY_FILES.getName();
            } else {
               this.name = container.getPath().getName();
               this.title = container.getPath().getName();
            }
         } else if(node != null) {
            this.name = node.getPath().getName();
            this.title = node.getPath().getName();
         }
      } catch (ContentException e) {
         this.name = "";
         this.title = "";
      }

   }

   public boolean isVirtual() {
      return false;
   }

   /**
    * True only when both items have the same runtime class, the same context and type by
    * reference, and equal, non-null file system items.
    */
   public boolean isSameLocation(AbstractFileItem other) {
      if(other == null) {
         return false;
      } else if(!this.getClass().equals(other.getClass())) {
         return false;
      } else {
         if(this.getContext() == other.getContext() && this.getType() == other.getType()) {
            RemoteNode ownItem = this.getFileSystemItem();
            RemoteNode otherItem = other.getFileSystemItem();
            return ownItem != null && ownItem.equals(otherItem);
         } else {
            return false;
         }
      }
   }

   public void setObserver(ItemCallback observer) {
      // With assertions on, an observer can be set only when none is held, or cleared with null;
      // replacing one observer with another fails.
      assert this.observer == null || observer == null;

      this.observer = observer;
   }

   protected void finishLoad(boolean done) {
      // Load time is measured only on the first completion
      if(loadMillis == 0) {
         // Nanoseconds divided by 1_000_000 give whole milliseconds. A load under one millisecond
         // yields 0, so a later call measures again.
         loadMillis = (int)((System.nanoTime() - creationNanos) / 1_000_000L);
      }

      ItemCallback callback = this.getObserver();
      if(callback != null) {
         callback.accept(this);
      }

   }

   public ItemCallback getObserver() {
      return this.observer;
   }

   public abstract ChildProvider getSource();

   /**
    * Never returns null: an unset name reads as an empty string, and getTitle does the same.
    */
   public final String getName() {
      return this.name == null?"":this.name;
   }

   public final String getTitle() {
      return this.title == null?"":this.title;
   }

   public abstract String getUrl() throws ContentException;

   public abstract HomeSection getType();

   public void dispose() {
   }

   public abstract ItemLocation getLocation();

   public abstract AbstractFileItem getParent() throws ContentException;

   public abstract boolean hasChildren();

   public void refresh() {
      // Guards against a subclass returning this item as its own source, which would make this
      // call recurse.
      assert this.getSource() != this;

      this.getSource().refresh();
   }

   public boolean hasFailure() {
      return this.failure != null;
   }

   public SortOrder decodeSortMode(ViewerSettings settings) {
      // The stored scale is used as an ordinal into SortOrder; a value outside its range throws
      // ArrayIndexOutOfBoundsException.
      return SortOrder.values()[settings.getScale()];
   }

   public boolean isSelectable() {
      return true;
   }

   public boolean isReadOnly() {
      return false;
   }

   public Exception getFailure() {
      return this.failure;
   }

   public abstract AbstractFileItem createChild(IndexManager indexManager, String name, byte kind);

   public RemoteNode getFileSystemItem() {
      // A FolderItem2 source is wrapped with ResourceNode.wrapFolder, a RemoteNode source is
      // returned as is, and any other source gives null.
      return this.getSource() instanceof FolderItem2?ResourceNode.wrapFolder((FolderItem2)this.getSource()):(this.getSource() instanceof RemoteNode?(RemoteNode)this.getSource():null);
   }

   @Deprecated
   public FolderItem2 getLegacyItem() {
      return this.getSource() instanceof FolderItem2?(FolderItem2)this.getSource():null;
   }

   public FolderType getContext() {
      return this.getSource().getContext();
   }

   public FolderView2[] listChildren(boolean refresh) throws ContentException {
      return this.getSource().listChildren(refresh);
   }

   public boolean isCompressed() {
      return false;
   }

   public void setFailure(Exception failure) {
      this.failure = failure;
      // Ends the load so the observer is told of a failure just as it is told of success.
      this.finishLoad(true);
   }

   public GroupAction createViewer(UserSession2 session) throws ContentException {
      return null;
   }
}
