/*
 * Property model behind a file properties view. The constructor registers this object as a
 * listener on the item and builds the labeled rows once, so getProperties returns that snapshot
 * and later item events only call scheduleUpdate. Status text, icon, security rows and content
 * rows are computed on demand from the item, and most of them turn a ContentException into a
 * fallback value. dispose must be called to unregister from the item and release the icon.
 * clearCache and evictCache act on the item's caches and wrap failures in UserException.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Property model for a selected file item.
 */
public class ExportRequest extends RefreshController<RefreshListener2> implements Listener2 {
   
   /**
    * The constructor requires the raw item to be a FileItem.
    */
   private final AbstractFileItem2 item;
   /**
    * Only checked for null: evictCache does nothing when it is null.
    */
   private final FileView<?> cacheRemover;
   /**
    * Obtained lazily by getIcon for folder, storage and group items, and released by dispose.
    */
   private ImageRef icon;
   private final Map<FileColumn2, NameValuePair> propertyMap;
   private final BrowserContext context;
   /**
    * Set at the end of buildProperties: true when the item or its parent folder is a SharedItem.
    */
   private boolean isShared;

   /**
    * Builds every property row once, here; if the item cannot be read, a UserException is
    * thrown instead of returning a partly filled model.
    */
   public ExportRequest(AbstractFileItem2 item, FileView<?> cacheRemover, BrowserContext context) throws UserException {
      super();
      this.context=context;
      assert item != null;
      assert item.getRawItem() instanceof FileItem;
      this.item = item;
      this.cacheRemover=cacheRemover;
      // Registration happens before the rows are built and is undone only by dispose.
      this.item.getListeners().add(this);   
      propertyMap=buildProperties();      
   }
   
   public AbstractFileItem2 getItem() {
      return item;
   }

   
   public String getTitle() {
      return "Debug Mode Properties - "+item.getNameSafely();
   }
   public BrowserContext getContext() {
      return context;
   }
   
   public String getGeneralTabTitle() {
      return Messages.getString("FilePropertiesFacade.2");
   }
   public String getDetailsTabTitle() {
      return Messages.getString("FilePropertiesFacade.51");
   }
   public String getSecurityTabTitle() {
      return Messages.getString("FilePropertiesFacade.52");
   }
   public String getVersionTabTitle() {
      return Messages.getString("FilePropertiesFacade.53");
   }
   public String getSharingInfo() {
      if(item.isShared() && !(item instanceof StorageNode))
         return Messages.getString("FilePropertiesFacade.65");
      else
         return null;
   }
   public Map<FileColumn2, NameValuePair> getProperties(){
      return propertyMap;
   }
   
   private Map<FileColumn2, NameValuePair> buildProperties() throws UserException {
      try {
         // These results are unused. The calls are there so that an ContentException from the path
         // or owner lookup stops the build before any row is added.
         item.getPath();
         item.getParentFolder().getItemAt(0);
         Map<FileColumn2, NameValuePair> l_properties=new HashMap<FileColumn2, NameValuePair>();
         
         l_properties.put(FileColumn2.NAME, new NameValuePair(Messages.getString("FilePropertiesFacade.3"), item.getNameInfo().getName()));
         if(isBlob())
            l_properties.put(FileColumn2.TYPE, new NameValuePair(Messages.getString("FilePropertiesFacade.7"), FileTypes.typeName(item.getKind())+" [Blob]"));
         else
            l_properties.put(FileColumn2.TYPE, new NameValuePair(Messages.getString("FilePropertiesFacade.7"), FileTypes.typeName(item.getKind())));       
         l_properties.put(FileColumn2.LINK, new NameValuePair(Messages.getString("FilePropertiesFacade.5"), item.getCanonicalUrl(true)));
         
         // Missing size info is treated as an empty TransferProgress, so the size row is still
         // filled.
         TransferProgress p=item.getSizeInfo();
         if (p==null) {
            p=new TransferProgress();
         }
         String sizeStr=Formatter.formatSize(p.getSize());
         // A timed-out count is shown as a lower bound with a "> " prefix. Otherwise sizes of 1024
         // bytes or more also show the exact byte count, so 2048 shows the formatted size followed
         // by the message for 2048 bytes.
         if (p.isTimedOut()) sizeStr="> "+sizeStr;
         else if (p.getSize()>=1024) sizeStr+=" "+Messages.getString("FilePropertiesFacade.Bytes", Long.valueOf(p.getSize()));
         
         l_properties.put(FileColumn2.SIZE, new NameValuePair(Messages.getString("FilePropertiesFacade.4"), sizeStr));
         
         // Files get a cache-size row and anything else gets a child-count row, so the map never
         // holds both SIZE_ON_DISK and NUM_CHILDREN.
         if(isFileItem())
            l_properties.put(FileColumn2.SIZE_ON_DISK, new NameValuePair(Messages.getString("FilePropertiesFacade.SizeOnCache"), getSizeOnDiskText()));
         else {
            // The count is the sum of getDone and getItems, so 3 and 4 show 7.
            String s=Messages.getString("DetailsView.NofItems", Long.valueOf(p.getDone()+p.getItems()));
            if (p.isTimedOut()) s="> "+s;
            l_properties.put(FileColumn2.NUM_CHILDREN, new NameValuePair(Messages.getString("FilePropertiesFacade.Content"),s));
         }
         
         l_properties.put(FileColumn2.STATUS, new NameValuePair(Messages.getString("FilePropertiesFacade.55"), getStatusString()));
         l_properties.put(FileColumn2.CREATED, new NameValuePair(Messages.getString("FilePropertiesFacade.9"), Formatter.formatTimestamp(item.getCreationDate())));
         l_properties.put(FileColumn2.MODIFIED, new NameValuePair(Messages.getString("FilePropertiesFacade.10"), Formatter.formatTimestamp(item.getModificationDate())));       
         
         // Containers get no owner or visibility rows.
         if(!(item instanceof Container)) {
            l_properties.put(FileColumn2.OWNER, new NameValuePair(Messages.getString("FilePropertiesFacade.6"), item.getParentFolder().getNameInfo().getName()));      
            l_properties.put(FileColumn2.VISIBILITY, new NameValuePair(Messages.getString("FilePropertiesFacade.8"), getVisibility(item)));
         }
         isShared = (item instanceof SharedItem) || (item.getParentFolder() instanceof SharedItem);
         return l_properties;
      } catch (ContentException e) {
         // Any read failure during the build replaces the whole map with a UserException.
         throw new UserException(Messages.getString("Error.FilePropertiesFacade.13"), e);
      }
   }
   
   /**
    * True only for a FileNode2 whose data source type is 5; a read failure counts as not a blob.
    */
   private boolean isBlob() {
      if(item instanceof FileNode2) {
         try {
            return ((FileNode2)item).getDataSource().getType() == 5;
         } catch (ContentException e) {
            return false;
         }
      }
      return false;
   }
   
   /**
    * Folder, storage and group icons are obtained once and kept in icon. Any other item loads a
    * 32-pixel image by its extension on every call without storing it, and uses an empty extension
    * when the name cannot be read.
    */
   public Image getIcon() {
      if (icon==null) {
         if (item instanceof EntryNode) 
            icon = IconFactory.getFolderIcon((EntryNode)item).obtain();
         else if (item instanceof StorageNode) {
            icon = new ResourceIcon ("NEWSTYLE/user_16.png").obtain();
         } else if (item instanceof Group2) {
            icon = new ResourceIcon ("NEWSTYLE/group_16.png").obtain();
         } else {
            try {
               String ext=item.getNameInfo().getExtension();
               return FacadeApplication.getService(ImageLookup.class).loadImage(Display.getCurrent(), ext, 32);
            } catch (ContentException e) {
               return FacadeApplication.getService(ImageLookup.class).loadImage(Display.getCurrent(), "", 32);
             }
         }
      }
      return icon.getImage();
   }
   
   public boolean isShareItem() {
      return (item instanceof EntryNode);
   }   
   
   public boolean isFileItem() {
      return (item instanceof FileNode2);
   }
   
   /**
    * Folders get a fixed message and files get their cache data size. A non-file item causes a
    * ClassCastException, and that case and a service failure both show a size of zero.
    */
   private String getSizeOnDiskText() {
      try {
         if(item instanceof FolderItem2)
            return Messages.getString("FilePropertiesFacade.66");
         else
            return Formatter.formatSize(((FileNode2)item).getCache().getDataSize());
      } catch(ClassCastException e) {
         // item not a fileitem
         return Formatter.formatSize(0.0);
      } catch (ServiceException2 e) {
         return Formatter.formatSize(0.0);
      }
   }
       
   /**
    * The order of checks decides which status wins: active transfer, then ready, then for files
    * the visible-in-list, downloadable and pending-message checks. Any ContentException gives the
    * same text as a file with no pending message.
    */
   public String getStatusString(){
      try{
         if(item.isTransferActive())
            return Messages.getString("FilePropertiesFacade.58");
         if(item.isTransferReady())
            return Messages.getString("FilePropertiesFacade.59");
         
         if(item instanceof FileNode2) {
            FileNode2 f=(FileNode2)item;
            if(f.isVisibleInList())
               return Messages.getString("FilePropertiesFacade.61");
            if(f.isDownloadable()){
               return Messages.getString("FilePropertiesFacade.60");
            }
            String pending=f.getPendingMessage();
            return (pending == null) ? Messages.getString("FilePropertiesFacade.63") : pending;
         } else {
            // Non-file items that are neither transferring nor ready all share one status text.
            return Messages.getString("FilePropertiesFacade.62");
         }
       } catch(ContentException e) {           
           return Messages.getString("FilePropertiesFacade.63");
       }
   }   
   
   /**
    * A read failure shows "..." in the visibility row instead of failing the whole build.
    */
   private String getVisibility(AbstractFileItem2 f){
      try {
         return f.getVisibilityDescription();
      } catch(ContentException e) {
         return "...";
      }
   }
   
   public String getOwnerLabel() {
      return Messages.getString("FilePropertiesFacade.19");
   }
   
   /**
    * Any ContentException replaces all rows with one error row, including the rows read before the
    * failure.
    */
   public NameValuePair[] getSecurityDetails() {
      try {
         ArrayList<NameValuePair> detailsArray=new ArrayList<NameValuePair>(5);
         detailsArray.add(new NameValuePair("Owner ID", item.getParentFolder().getId().toString()));
         detailsArray.add(new NameValuePair("Item ID", item.getRawKey().toString()));
         detailsArray.add(new NameValuePair("Version Stamp", Integer.toString(item.getVersionNumber())));
         detailsArray.add(new NameValuePair("Sec. status", !item.getFile().isReadableNow() ? "dirty" : "clean"));
         VersionedItemMap sharingInfo = item.getSharingInfo();
         // A null sharing map shows "None".
         detailsArray.add(new NameValuePair("Metadata", sharingInfo==null ? "None" : sharingInfo.toString()));
         return (NameValuePair[])detailsArray.toArray(new NameValuePair[detailsArray.size()]);
      } catch(ContentException e){
         return new NameValuePair[]{new NameValuePair("Error: ", Messages.getString("FilePropertiesFacade.error.properties", e.getMessage()))};
      }
   }

   public String getVersionLabel() {
      return Messages.getString("FilePropertiesFacade.28");
   }

   public boolean isFileContent() {
      return (item instanceof FileNode2);
   }
   
   /**
    * Assumes a FileNode2 item. Any exception, including a failed cast, collapses the output into
    * one error row that carries the exception message.
    */
   public NameValuePair[] getContentDetails() {
      try {
         FileNode2 fn=(FileNode2)item;
         ContentBase cb = fn.getCache().getContent();
         ArrayList<NameValuePair> detailsArray=new ArrayList<NameValuePair>(12);
         
         String s=fn.getContentType();
         detailsArray.add(new NameValuePair("Latest content:", s));
         
         BaseContent descriptor = cb.getDescriptor();
         int ctype=descriptor.getType();
         // For descriptor type 3 the content is read as a LegacyFragment, which gives the hash and
         // chunk-count rows. Other types get one row whose text depends on whether the type is 2.
         if (ctype==3) {
            LegacyFragment fragment=(LegacyFragment)cb;         
            detailsArray.add(new NameValuePair("Hashkey", fragment.getNode().getHash().toString()));
            detailsArray.add(new NameValuePair(Messages.getString("FilePropertiesFacade.40"), Integer.toString(fragment.getNode().getChunkRef().getN())));
            detailsArray.add(new NameValuePair(Messages.getString("FilePropertiesFacade.41"), Integer.toString(fragment.getNode().getChunkRef().getNumberOfBlocks())));
            detailsArray.add(new NameValuePair(" - assembly requires", Integer.toString(fragment.getNode().getChunkRef().getM())));
         } else detailsArray.add(new NameValuePair(Messages.getString("FilePropertiesFacade.45"), ctype==2 ? Messages.getString("FilePropertiesFacade.46") : Messages.getString("FilePropertiesFacade.47")));
         // Items of kind 0 get an extra preview row, which shows "None" when there is no draft.
         if (item.getKind()==0) {
            ReceiptRecord preview=fn.getNode().getDraft();
            detailsArray.add(new NameValuePair("Preview:", preview==null ? "None" : preview.getStore().toString()));
         }
         
         return (NameValuePair[])detailsArray.toArray(new NameValuePair[detailsArray.size()]);
      } catch (Exception e) {
         return new NameValuePair[] {
               new NameValuePair(Messages.getString("FilePropertiesFacade.48"), Messages.getString("FilePropertiesFacade.49")+e.getMessage())
            };
      }
   }

   /**
    * True only for a FileNode2 whose cache reports content; read failures give false.
    */
   public boolean isSharedItem() {
      try {
         if(!(item instanceof FileNode2))
            return false;
         
         ManagedFile f=((FileNode2)item).getCache();
         return f.hasContent();
      } catch (ContentException e) {
         return false;
      }
   }

   /**
    * Calls prepare with the item's key on every cache from getAllCaches, then on the preferred
    * cache when there is one, then on the main cache. The item must be a FileNode2, and a
    * ServiceException2 becomes a UserException.
    */
   public void clearCache() throws UserException {
      try {
         for(ManagedFile f: ((FileNode2)item).getAllCaches()) {
               f.prepare(item.getKey());
         }
         ManagedFile f=((FileNode2)item).getPreferredCache();
         if (f!=null) f.prepare(item.getKey());

         f=((FileNode2)item).getCache();
         f.prepare(item.getKey());
      } catch (ServiceException2 e) {
         throw new UserException(e);
      }
   }
   
   /**
    * Releases the cached icon and stops listening to the item. Because the field is cleared, a
    * second call does not release the icon again.
    */
   public void dispose() {
      item.getListeners().remove(this);
      if (icon!=null) {
         icon.dispose();
         icon=null;
      }
   }
   
   /**
    * True only for a shared EntryNode that allows subfolders; read failures give false.
    */
   public boolean isSharedLink() {
      try {
         return (item instanceof EntryNode && item.isShared() && ((EntryNode)item).allowsSubfolders());
      } catch (ContentException e) {
         return false;
      }
   }
   
   /**
    * Every item event, whatever its source or category, only schedules a refresh; the property map
    * built in the constructor is not rebuilt here.
    */
   @Override
   public void onEvent(Source source, Category category, Object message) {
      scheduleUpdate();
   }
   
   /**
    * Casts the item to FolderItem2, so this is only usable for folder items.
    */
   public FileCheckTask createTab() {
      return new FileCheckTask(context,(FolderItem2)getItem());
   }
   /**
    * Only files can be pending download, and this uses the same visible-in-list check as the
    * status text.
    */
   public boolean isPendingDownload() {
      return isFileItem() ? ((FileNode2)getItem()).isVisibleInList() : false;
   }
   public String getDownloadFirstMessage() {
      return Messages.getString("FilePropertiesFacade.DownloadFirst");
   }
   public FileHealthCheck createSettings() {
      // Casts the item to FileNode2, so this is only usable for file items.
      return new FileHealthCheck((FileNode2)getItem());
   }
   public boolean isFileOrFolder() {
      AbstractFileItem2 item=getItem();
      return (item instanceof FolderItem2 || item instanceof FileNode2);
   }
   public ShareLink createDetailsPanel() throws UserException {
      return new ShareLink(item);
   }

   public boolean isAvailableOffline() {
      if(item instanceof FileNode2) {
         FileNode2 fn=(FileNode2)item;
         try {
            return fn.hasNode();
         } catch (ContentException e) {
            return false;
         }
      }
      return false;
   }
   
   /**
    * Does nothing unless the item is a file and a cacheRemover was given. In that case it flushes
    * the content of the preferred cache when there is one.
    */
   public void evictCache() throws UserException{
      if (item instanceof FileNode2 && cacheRemover!=null) {
         FileNode2 fn=(FileNode2)item;
         try{
            ManagedFile mf=fn.getPreferredCache();
            if (mf!=null)
               mf.flushContent();
         }
         catch(ContentException e){
            throw new UserException(e);
         }
      }
   }
}
