package app.ui;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract base class for file views.
 * @param <V>  view host context
 *  */
public abstract class FileView<V extends ViewHost> extends DropPosition<V> implements FileEventListener {


 
 /**
  * Placeholder shown in place of real icons whenever no reference is held on this view.
  */
 private static final ResourceIcon NO_ICONS_LABEL=new ResourceIcon("No Icons");
 
 private ImageRef cachedIcons;
 
 /**
  * Starts true so the first getIcon call on a referenced view loads the icon; cleared before each
  * load attempt.
  */
 private volatile boolean cacheValid=true;


 
 /**
  * Counts holders of this view; when it drops to zero, removeReference releases the overlay, icons
  * and children.
  */
 private final AtomicInteger refCount=new AtomicInteger();
 


 /**
  * Created lazily by getStatusOverlay and nulled again in removeReference, so readers copy it to a
  * local first.
  */
 private volatile FileViewStatus statusOverlay;

 private IconSet iconSet;
 
 private Child[] children;


 private boolean selected=false;

 private FileOpener openTask;

 
 public CheckState status;


 private final TreeNode2 groupKey;
 
 /**
  * create a new file view
  * @param source the item represented by this view
  */
 public FileView(final V viewHost,
	   final FileNode3 source,
	   final TreeNode2 groupKey) {
       super(viewHost,source);
       this.groupKey=groupKey;
       this.status=CheckState.UNKNOWN;
       // Registers this view as a change listener on the source item, so onEvent forwards its
       // changes to the host.
       source.addChangeListener(this);
  }
 
 /**
  * create a new file view.
  * this is used by subclasses.
  * @param source the item represented by this view
  */
 public FileView(V viewHost, AbstractLink source, 
	   final TreeNode2 groupKey) {
	 this(viewHost,ResourceNode.wrapNode(source),groupKey);
 }
 
 

 /**
  * retrieve icon set for this view
  * @return icon set
  */
 public IconSet getIconSet() {
     // Built once on first use, with the root path fixed at that time; later root changes are not
     // picked up.
     if (iconSet==null) {
	 final ElementKey rootKey=getRootPath();
	 iconSet=new IconSet(getWorkspace().getGroupManager().getEntries(),rootKey);
     }
     return iconSet;
 }
 

 /**
  * retrieve path to the set root
  * @return path to root
  */
 protected ElementKey getRootPath() {
     FileNode3 node=getItem();
     if (node instanceof ResourceNode) {
	 return ((ResourceNode)node).getLocation2().getOwner();
     } else {
	 return null;
     }
 }

 /**
  * determine if this view represents the selected node
  * @return status of selection
  */
 public boolean isSelected() {
     return selected;
 }
 
 public boolean isRemote() {
	 FileNode3 node=getItem();
	 if (node instanceof ResourceNode) {
		 return ((ResourceNode)node).isReadOnlyItem()
		 ||((ResourceNode)getItem()).getNativeItem() instanceof EarlierVersionItem;
     } else {
	 // Items that are not ResourceNodes always count as remote.
	 return true;
     }
 }
 /**
  * set selection state
  * @param newFlag if true, the node is marked as selected
  */
  public void setSelected(boolean newFlag) 
  {
	// Selecting a view posts a notification before the flag is set; deselecting posts nothing.
	if (newFlag)
	    {
		postNotification(null,false,false);
 	    }
	selected = newFlag;
	
    }

    public boolean isInUse() {
	return refCount.get() > 0;
    }

    public void addReference() {
	    refCount.incrementAndGet();
    }
    /**
     * get an icon that represents this view
     * @return icon for this view
     */
    public ImageRef getIcon() {
    	// Icons must be created and read only on the display thread.
    	assert FacadeApplication.getDisplay().getThread()==Thread.currentThread():
    		"wrong thread";

    	// A view that holds no references gets the shared placeholder, so no image is loaded or
    	// cached for it.
    	if (isInUse()) {
    		refreshCache();
    		// label should be initialized and not null
    		assert cachedIcons!=null:"cache is null";
    		return cachedIcons;
    	} else
    	{
    		return NO_ICONS_LABEL.obtain();
    	}
    }


    /* trigger a cache refresh */
    private void refreshCache() {
    	// Loops while something sets cacheValid again during a load, so a refresh requested
    	// mid-load is not lost. A load that throws ends the loop and keeps the old icon.
    	while (cacheValid) {
    		
    		// clear the flag before loading; a failed load leaves it cleared
    		cacheValid=false;
    		try {
    			// load image
    			ImageSource source=loadImage();
    			cachedIcons=ImageRef.replaceRef(cachedIcons, source);
    		} catch (ContentException e) {
    			// icon update failed
    			if (cachedIcons==null) {
    				cachedIcons=NO_ICONS_LABEL.obtain();
    			}
    		}
    	}
    }
    
    /**
     * lazily create a list of children for this view
     */
    protected abstract Child[] createChildren();
    
    /**
     * return the children for this node
     */
    public Child[] getChildren() {
    	// Children are created once and reused; refresh refreshes them in place and does not
    	// rebuild the array.
    	if (children==null) {
	    children=createChildren();
    	}
    	return children;
        }

    /**
     * create a child node object for linked node
     * @param linkType the type of the subordinate link
     * @return if this view is a link, return child
     * view object. otherwise, return <code>null</code>
     */
    protected Child createLinkChild(final int linkType) {
    	if (isLink()) {
    		return new LinkOverlay(this,linkType);
    	}
    	return null;
    }


    public void onEvent(Category type) {
        ViewHost context=(ViewHost)getContext();
	if (context!=null) {
	    context.onChange(this,type);
	}
    }
    

    public FileViewStatus getStatusOverlay() {
	// Check-then-set without locking: two threads may each build an overlay, and the last write
	// wins.
	FileViewStatus overlay=statusOverlay;
	if (overlay==null) {
	    overlay=new FileViewStatus(this);
	    statusOverlay=overlay;
	}
	return overlay;
    }
    
    /**
     * retrieve status info for this item
     * @return status info, or <code>null</code> if no status is available
     */
    public FileStatus getSyncStatus() {

	// Non-resource items report NONE; the other failure paths below return null, and callers treat
	// null as "no icon".
	if (!(getItem() instanceof ResourceNode)) {
	    return FileStatus.NONE;
	}
	AbstractFileItem2 node=((ResourceNode)getItem()).getItem();
	try {
	    if (!node.isInBin() && ((ViewHost)getContext()).getController().getHost().getStatusTracker()!=null) {
		FileStatusTracker tracker=((ViewHost)getContext()).getController().getHost().getStatusTracker();
		// A backup pair takes precedence over a sync pair. The casts expect first to be BackupInfo
		// and second to be Path.
		Pair backupWatch=FolderUtils.findBackupTaskWithPath(node);
		if (backupWatch!=null) {
		    return tracker.getStatus((Path)backupWatch.second,(BackupInfo)backupWatch.first);
		} else {

		    Pair syncWatch=FolderUtils.findTaskWithPath(node);
		    if (syncWatch!=null) {
			return tracker.getStatus((Path)syncWatch.second,(BackupInfo)syncWatch.first);
		    } else {
			return null;
		    }
		}
    	    } else {
    		return null;
    	    }
	} catch (ContentException e) {
	    return null;
	}

    }



    /**
     * refresh view data
     */
    public void refresh() {
    // Marks the icon for reload on the next getIcon call and marks the status overlay dirty, if
    // one exists.
    cacheValid=true;
    if (children!=null) {
    	for (int i=0;i<children.length;i++) {
    	    if (children[i]!=null) {
    	    	children[i].refresh();
    	    }
    	}
    }
    FileViewStatus overlay=statusOverlay;
    if (overlay!=null) {
	overlay.markDirty();
    }
    }
    

    /**
     * load the image
     */
    protected abstract ImageSource loadImage() throws ContentException;
     

    /**
     * retrieve local OS path for this view
     * @return local path for this view
     * @throws PathException if the path is no longer valid
     * @throws ContentException if path never existed in this folder
     */
    public String getOSPath() throws PathException,ContentException {
    	Path path=getItem().getSecondaryRef();
    	return FacadeApplication.getSettings().convertToOSExecutablePath(path);
    }
    

    /**
     * get the file proxy associated with this view
     * @return the viewer for this view, or <code>null</code>
     */
    public Viewer getProxy() {
    	FileNode3 node=getItem();
    	if (node instanceof ItemResolver) {
    		return ((ItemResolver)node).getByKey(((ViewHost)getContext()).getTimestamp());
    	} else {
    		return null;
    	}
    }   

  



    /**
     * Opens this file with default viewer.
     */
    public void open(boolean retrieveIfNeeded) {
    	try {
    		openFile(null,true);
    	} catch (UserException e1) {
    		ViewHost context=(ViewHost)getContext();
    		context.getController().showError(e1);
        } catch (ContentException e) {
		// When retrieval is allowed and tryRetrieve returns true, the error is not reported; the
		// open is left to that retrieval.
		boolean doneForNow=
		    retrieveIfNeeded 
		    && getItem() instanceof ResourceNode 
		    && ((ResourceNode)getItem()).tryRetrieve(false);
		if (!doneForNow) {
		    ViewHost context=(ViewHost)getContext();
		    context.getController().showError(new UserException(e));
		}
    	}
    }


    /**
     * Opens this file with default viewer, and use provided text view.
     *
     * @exception UserException if opening the file fails.
     */
    public void openFile(TextResource textView, boolean fallbackToSystemApp) 
    	throws UserException {
    	openWith(this.getProxy(),textView,fallbackToSystemApp);
    }
        
    
    private static String getBlockedMessage(byte blockType,String name) {
		switch (blockType) {
		case 1:
		    return Messages.getString("ViewFile.blocked.1",name);
		case 2:
		    return Messages.getString("ViewFile.blocked.2",name);
		case 3:
		    return Messages.getString("ViewFile.blocked.3",name);
		case 4:
		    return Messages.getString("ViewFile.blocked.4",name);
		case 64:
		    return Messages.getString("ViewFile.blocked.64",name);
		default:
		    // Only types 1, 2, 3, 4 and 64 have messages; any other value throws.
		    throw new RuntimeException("invalid access block type "+blockType);
		}	    	
    }

    /**
     * open this file proxy.
     * @param content viewer to use for this content.
     * If null, use default viewer.
     * @throws UserException in case opening the file fails.
     */
    public void openWith(Viewer content,
    		TextResource textView,boolean fallbackToSystemApp) throws UserException
    {
    	FileNode3 local=getItem();
    	try {			
    		if (local instanceof ResourceNode) {
    			ResourceNode resourceNode=(ResourceNode)local;
        		AbstractFileItem2 target=resourceNode.getItem();
        		AbstractLink asLink=resourceNode.getNativeItem();
    			// A blocked item of key type 18 shows a message instead of opening, unless the
    			// session bypass flag is set.
    			if (asLink.isBlocked()
    				&& asLink.resolve().getRawKey().matchesType((byte)18)
    				&& !UserSession2.bypassRateLimit) {
    				
	    				LockEntry lockInfo=target.getLockInfo();
	    				String title=Messages.getString("ViewFile.blocked.title");
	    					// A missing lock entry falls back to block type 1.
	    					String message=target.getRawKey().isTypeTwelveOrLarge()?
	    							Messages.getString("ViewFile.blocked.group"):
	    								getBlockedMessage(lockInfo==null?(byte)1:lockInfo.getType(),
	    									target.getNameString());
	    
	    					if (lockInfo!=null && target.isInRoot()) {
	    						if (lockInfo.isLocked()) {
	    							if (resourceNode.isSystemItem()) {
	    								message+="\n"+Messages.getString("ViewFile.blocked.addon1");
	    							} else {
	    								message+="\n"+Messages.getString("ViewFile.blocked.addon3");
	    							}
	    						} else {
	    								message+="\n"+Messages.getString("ViewFile.blocked.addon2");
	    						}
	    					}
	    					FacadeApplication.getRootApp().showMessage(this.getControl(),title,message);
    			} else if (target instanceof FolderItem2) {
    				if (!fallbackToSystemApp || !openWithSystemApp((FolderItem2)target)) {
    					showFolderActions();
    				}
    			}
    			else if (target instanceof FileNode2) {
    				// A new open starts only when no earlier open task is still running; other
    				// requests are dropped.
    				if (resourceNode instanceof ItemResolver &&
    						(this.openTask==null ||
    						this.openTask.isFinished())) {
    					ItemResolver lv=(ItemResolver)resourceNode;
    					Viewer resolvedProxy = content==null?lv.getViewer():content;

    					this.openTask=new FileOpener(this.getWorkspace().getRepository(),lv,resolvedProxy,getStatusOverlay(),textView);
    					this.openTask.open();
    				}
    			}
    		} else if (local instanceof RemoteNode) {
		    showFolderActions();
		} else if (local instanceof ItemResolver && 
    			(openTask==null || 
    			openTask.isFinished())) {
			ItemResolver lv=(ItemResolver)local;
			Viewer resolvedProxy = content==null?lv.getViewer():content;
			this.openTask=new FileOpener(this.getWorkspace().getRepository(),lv,resolvedProxy,getStatusOverlay(),textView);
			this.openTask.open();
			
		}
	} catch (ServiceException2 e) {
	    throw new UserException(Messages.getString("ViewFile.couldNotOpen",getName()),e);
	} catch (UserException e) {
	    ViewHost context=(ViewHost)getContext();
	    context.getController().showError(e);
	}
    }


    /* open the item with the system's "open" command if a preview is available */
    private boolean openWithSystemApp(FolderItem2 lp) throws ContentException {
	
	try {
		if (IconFactory.hasPreview(lp)) {

			String osPath=FacadeApplication.getSettings().convertToOSExecutablePath(getItem().getSecondaryRef());
			// Files with the "app" extension are passed to "open -a"; any other file is passed to
			// plain "open".
			if (getItem().getPath().getExtension().equals("app")) {
				Runtime.getRuntime().exec(new String[] { "open","-a",osPath });
			} else {
				Runtime.getRuntime().exec(new String[] { "open",osPath });
			}
			return true;
		} else {
			return false;
		}
	} catch (IOException e) {
		return false;
	} catch (PathException e) {
		return false;
	}
    }

    private void showFolderActions() {
    	// Callers reach this only for a RemoteNode item, or for a FolderItem2 target when no
    	// system app opened it; ResourceNode.wrapNode makes every folder's node a ContainerNode.
    	RemoteNode nt=(RemoteNode)getItem();
    	// An unregistered device asks the user whether to register it before anything else
    	// happens.
    	if (nt instanceof NasDevice &&
    			!((NasDevice)nt).isClaimed()) {
    		NasDevice device=(NasDevice)nt;
    		ImageSource appIcon=IconFactory.getDeviceIcon(device.getDescription(),72,device.isWritable());
    	    if (FacadeApplication.getRootApp().confirmWithImage(this.getControl().getShell(),
    	    		Messages.getString("FoldersPane.registerdevice.title"),
    	    		Messages.getString("FoldersPane.registerdevice.message",
    	    			device.getLabel()),
    	    		Messages.getString("FoldersPane.registerdevice.yes"),
    	    		Messages.getString("FoldersPane.registerdevice.later"),
    	    		appIcon)) {
    	    	FacadeApplication.getRootApp().showNas(this.getControl().getShell(),device);
    	    }
    		} else if (getContext() instanceof GroupTreeController) {
    			AbstractFileItem currentRoot=((GroupTreeController)getContext()).getViewSpec();
    			HomeSection mode=currentRoot.getType();
    			if (currentRoot instanceof ItemNode2) {
    				FolderItem2 root=((ContainerNode)nt).getFolder();
    				((ViewHost)getContext()).getController().getBrowserState().navigateTo(((ItemNode2)currentRoot).withTarget(root,mode));
    			} else { 
    				try {
    					if (getFileEntry() instanceof TargetLink) {
    						// A TargetLink entry drops the view mode, so showNode is given null.
    						mode=null;
    					}
    				} catch (ContentException e) {
    					// ignore
    				}
    				((ViewHost)getContext()).getController().getBrowserState().openNode(nt,null,mode);
    			}
    		}
    	else {
		    ((ViewHost)getContext()).getController().getBrowserState().openNode(nt,null);
    	}
    	// Runs on every path, including after the registration dialog.
    	getIconSet().register(nt);
    }
    

    public boolean isLink() {
	FileNode3 entry=getItem();
	if (entry instanceof ResourceNode) {
	    return ((ResourceNode) entry).getNativeItem() instanceof ItemLink2;
	} else {
	    return false;
	}
    }

    /**
     * determine if the header entry for this view can be edited.
     * This setting affects renaming operations.
     * @return if true, user can rename this item
     */
    public boolean canEdit() {
	try {
	    if (isLocal()) {
		AbstractLink headerFile=getFileEntry();
		// local 
		return headerFile.canMove()
		&& (!((ViewHost)getContext()).isBusy() 
				&& !((ViewHost)getContext()).isLoading());
	    } else {
		return getItem().isDeletable();
	    }
	} catch (ContentException e) {
	    return false;
	}
	
    }
  
    /**
     * retrieve this proxies read only status
     * @return if <code>true</code>, this view is read only
     */
    public boolean isReadOnly() {
	try {
	    return getItem().isShared();
	} catch (ContentException e) {
	    return false;
	}
    }
      
    

    /**
     * determine access for this entry
     * @param requested the requested delete mode. this is a minimum mode.
     */
    public DeleteMode getAccess(DeleteMode requested) throws ContentException {
	FileNode3 lp=getItem();
	if (lp instanceof ResourceNode) {
	    return ((ResourceNode)lp).getNativeItem().resolveMode(requested);
	} else {
	    return DeleteMode.DIRECT;
	}
    }
       
    /**
     *  retrieve enclosing folder for this entry
     * @return the folder that contains this entry
     * @throws ContentException if this proxy is no longer
     * associated with an element in the roof.
     */
    @Deprecated
    public AbstractLink getFileEntry() throws ContentException {
	FileNode3 lp=getItem();
	if (lp instanceof ResourceNode) {
	    return ((ResourceNode)lp).getNativeItem();
	} else {
	    throw new ContentException();
	}
    }
    


    /**
     * {@inheritDoc}
     */
    @Override
    public Role2 getPermissions() 
    	throws ContentException {
    	// A view with no item gets Role2.NONE instead of throwing.
    	return getItem()==null?Role2.NONE:getItem().getAttributes();
    }
    

    /**
     * determine if this file is visible to the public
     * @return if <code>true</code>, the file is visible to the public.
     * otherwise, the file is only visible to the current group
     */
    public boolean isPublic() {
	return getItem().isFavorite() && !isLockedOut();
    }
    
    /**
     * determine if this file has been explicitely shared
     * @return if <code>true</code>, this file is only visible in the
     * current group
     */
    public boolean isShared()
    	throws ContentException {
    	if (isLocal()) {
		    return getFileEntry().resolve().isShared();
    	} else {
    	    return false;
    	}
    }
    
    /**
     * determine if this file can be linked to and from
     * @return if <code>true</code>, this file can be linked to.
     */
    public boolean isLinkable() throws ContentException {
	return getFileEntry().resolve().isLinkable();
    }
    
    /**
     * determine if the entry contains a local proxy
     * @return if <code>true</code>, the entry resolves to an element.
     */
    public boolean isSynced() {
    	return isLocal();
    }
    
    /**
     *@return shared state of element
     */
    public boolean canShare() {
	try {
	    return getItem().isHidden() && !isLockedOut();
	} catch (ContentException e) {
	    return false;
	}
    }
    
  
    /**
     * check if this view has a thumbnail
     * @return if <code>true</code>, a thumbnail exists
     */
    public boolean hasThumbnail() {
    	try {
    	    return getLocalItem().isTransferActive();
    	} catch (ContentException e) {
    	    return false;
    	}
    }
    
    /**
     * synchronously write data to this file.
     */
    public void writeContent(StateChangeListener listener,long timeout) throws IOException, StrictFormatException {
	try {
	    getLocalItem().createTransfer(listener,timeout);
	}
	catch (IOException e) {
	    // show error message
	    getStatusOverlay().showMessage(Messages.getString("Error.ViewFile.16"));
	    throw e;
	} catch (ContentException e) {
	   throw new IOException(e);
	}
    }

    /**
     * reload content for this file
     */
    public void reloadContent() {
	try {
	    getLocalItem().abortTransfers();
	}
	catch (ContentException e) {
	   // ignored
	}
    }
    
    /**
     * remove item from cache
     */
	public void resetIcon() {
		if (cachedIcons!=null) {
			cachedIcons=ImageRef.replaceRef(cachedIcons, (ImageSource)null);
			cacheValid=true;
		}
	}
    

    public void removeReference() {
    	assert FacadeApplication.getDisplay().getThread()==Thread.currentThread();

    	// Each call must match one earlier addReference; going below zero fails the assertion.
    	int refCount=this.refCount.decrementAndGet();
    	assert refCount>=0;
    	if (refCount==0) {
    		
    		if (statusOverlay!=null) {
    			statusOverlay.dispose();
    			statusOverlay=null;
    		}
    		// Set to true so the icon loads again if the view is referenced once more.
    		this.cacheValid=true;
    		if (cachedIcons!=null) {
		    cachedIcons.dispose();
		    cachedIcons=null;
    		}
    		if (this.children!=null) {
    			for (Child child:children) {
    				if (child!=null) {
    					child.dispose();
    				}
    			}
    			this.children=null;
    		}
    		
    	}

    }

        
    
    public boolean isDisposed() {
    	return !this.isInUse();
    }
    
    /**
     * determine if tow proxies wrap the
     * same file
     * @param other the proxy to be compared
     * @return if <code>true</code> both proxies have the same path
     */
    public boolean sameRoot(FileView<?> other) {
	return this.getPath().equals(other.getPath());
    }
    

    /**
     * retrieve key for this node
     * @return node key, may be <code>null</code>
     */
    public TreeNode2 getKey() {
    	return groupKey;
    }
    
    /**
     * compare this view to another view by key and path
     * @param other the view to compare this view to
     * @return if <code>true</code>, both views are equal
     */
    public boolean sameKey(FileView<?> other) {
	// A null groupKey never matches, even when the other view's key is also null.
	return sameRoot(other)
	&& groupKey!=null
	&& groupKey.equals(other.groupKey);
    }
    
  
    @Override
    public String toString() {
    	return getName();
    }

    public String getLabel() {
    	return getName();
    }


    /**
     * retrieve displayed name for item
     * @return the name of this node
     */
    public String getDisplayName3() throws ContentException {
    	switch (getStatus()) {
    		case OK:
    			boolean showExtension=
    				getWorkspace().getRepository().getPreferences().getPreferences().showFileExtensions();
    			FileNode3 node=getItem();
    			if (node instanceof NasDevice
    					&& ((NasDevice)node).isOfflineOrRecent()) {
    				// An offline or recent device gets the wait suffix appended to its name.
    				return node.getDisplayName(showExtension)+NasDevice.WAIT_SUFFIX;
    			} else {
    				return getItem().getDisplayName(showExtension);
    			}
    		case NOTOK:
    			return getFileEntry().getFallbackName();
    		default:
    			// Statuses other than OK and NOTOK throw; getName then falls back to the entry
    			// name or "...".
    			throw new ContentException();
    	}
    }
    
    /**
     * retrieve displayed name for item
     * @return the name of this node
     */
    public String getName() {
	try {
	    return getDisplayName3();
	} catch (ContentException e) {
	    try {
	    	return getFileEntry().getFallbackName();
	    } catch (ContentException e1) {
	    	// Fallback when neither the display name nor the entry name can be read.
	    	return "...";
	    }
	}
        }
    

    /**
     * determine if this item is currently visible
     * @return if <code>true</code>, this view currently shows in the tree
     */
    public boolean isVisible() {
	return getItem().isReadable();
    }
    

	/**
	 * determine if this entry has editable item
	 * @return if true, the item is editable
	 */
	public boolean isEditable() {
		try {
			return getItem().getAttributes().allows(Permission.WRITE);
		} catch (ContentException e) {
			// If the item cannot be read, the view counts as editable.
			return true;
		}
	}

	/**
	 * indicate if this proxy has an icon set assigned
	 * @return if <code>true</code>, this proxy
	 * can consume notifications
	 */
	public boolean hasIconSet() {
		return this.getIconSet().hasIcons();
	}

	
	/* blocked entries that are not in the root are locked out */
	private final boolean isLockedOut() {
		if (UserSession2.bypassRateLimit) {
			return false;
		}
		try {
			return 
			getFileEntry().isBlocked()
			&& !getLocalItem().isInRoot();
		} catch (ContentException e) {
			return false;
		}
	}

	public void refreshStatus() {
		V context=(V)getContext();
		context.removeNode(this);

	}

	public CheckState getStatus() {
		// An UNKNOWN status removes this view from its host; the status is still returned
		// unchanged.
		if (status==CheckState.UNKNOWN) {
			V context=(V)getContext();
			context.removeNode(this);
		}
		return status;
	}

    public void notifyChanged(boolean value) {
    	postNotification(null,value,true);
    }
    
    public void postNotification(PendingNotification notification, 
	    boolean isSelected,boolean updatePerspectives) {
	try {
	    if (getIconSet().handleNotification(notification,isSelected,updatePerspectives)) {
	    	// fire change event
	    	getLocalItem().fireEvent(Category.NOTIFICATION,null);
	    }
	} catch (ContentException e) {
	    log.error("Unable to consume notification '"+notification+"' on '"+getName()+"'",e);
	}
    }
    
    /**
     * return the path to this item
     * @return path to this item
     */
    public FileName getPath() throws ContentException {
	return getItem().getPath();
    }
    
    public boolean isFolderNode() {
    	if (getItem() instanceof NasDevice
    			&& !((NasDevice)getItem()).isClaimed()) {
    		return true;
    	} else {
    		return false;
    	}
    }
	
}
