/*
 * Gathers the status a file view shows: a progress message, transfer progress, badges and overlay
 * icons. It reads the owner's local item and file entry and notifies the owner through onEvent
 * whenever the message changes. FileView.getStatusOverlay creates it lazily, FileView.refresh
 * calls markDirty and FileView.removeReference disposes it. A timed message flows postMessage,
 * then SetMessageTask, then setMessage and showMessageLater, and finally ClearMessageTask resets
 * it. The icons are cached ImageRefs that are rebuilt on demand and released together in dispose.
 */
package app.ui;

/**
 * status overlay for file view
 */
public class FileViewStatus  {
	

	private final FileView<?> owner; 
	/**
	 * An explicit message set through setMessage; while it is null, getMessage falls back to the
	 * transfer status text.
	 */
	private String message;


	private ImageRef contentIcon;
	private ImageRef toolTipIcon;
	private ImageRef statusIcon;
	private ImageRef backupIcon;
	private ImageRef syncIconImage;
	private ImageRef trashIcon;
	/**
	 * Flag for the content icon; the info and share icons have their own flags. Each getter clears
	 * only its own flag.
	 */
	private volatile boolean dirty;
	private volatile boolean infoDirty;
	private volatile boolean shareDirty;
	private ImageRef infoIcon;
	private ImageRef shareIcon;

	/**
	 * Create new view status overlay for a file view
	 * @param owner the file view
	 */
	public FileViewStatus(FileView<?> owner) {
		super();
		this.owner=owner;
		// The content icon still loads on the first getContentIcon call, because it starts out
		// null.
		this.dirty=false;
	}

	/**
	 * Retrieve file view that this overlay is currently associated with
	 * @return
	 */
    public FileView<?> getOwner() {
    	return owner;
    }


    /**
     * set progress message on this view
     * @param message the progress message
     */
    public void setMessage(String message) {
        // Passing null clears the explicit message. The MESSAGE event reaches the owner's
        // ViewHost.onChange so the host can redraw.
        this.message=message;
        owner.onEvent(Category.MESSAGE);
    }
    

    protected void fireTransferProgress() {
        // The owner forwards this to its context's onChange only when that context is not null.
        owner.onEvent(Category.TRANSFER_PROGRESS);
    }
    

    /**
     * check if this view has a status code
     * @return if <code>true</code>, a status code is available
     */
    public boolean hasStatus() {
        // -1 is the sentinel that getStatusCode returns when there is no transfer state.
        return getStatusCode()!=-1;
    }
    

    public byte getStatusCode() {
    	FileTransferStatus info=getStatusInfo();
        // Without transfer info the result is -1; otherwise it is the percent reported by the
        // transfer state.
        return info==null?-1:info.getPercent();
    }


    private FileTransferStatus getStatusInfo() {
        try {
            // getFileEntry throws ContentException when the item is not a ResourceNode. That case,
            // like a null target, yields null here.
            AbstractFileItem2 target=owner.getFileEntry().getTarget();
            return target==null?null:(FileTransferStatus)target.getTransferState();
        } catch (ContentException e) {
            return null;
        }
    }


    public String getMessage() {
        // If no explicit message is set, the transfer status text is used. The result is null when
        // there is no transfer info or the info is empty.
        if (message==null) {
            FileTransferStatus info=getStatusInfo();
            return info!=null && !info.isEmpty()?info.toString():null;
        }
        return message;
    }

    final void showMessageLater(String message,int delay) {
        // On the display thread this only schedules a ClearMessageTask after the delay. From any
        // other thread it reposts itself as a ShowMessageTask through asyncExec.
        if (FacadeApplication.getDisplay().getThread()==Thread.currentThread()) {
        	FacadeApplication.getDisplay().timerExec(delay,new ClearMessageTask(this));
        } else {
            FacadeApplication.asyncExec(new ShowMessageTask(this,message,delay));
        }
    }

    public void postMessage(String message,int delay) {
        // The message is set inside the posted task, which then schedules the clearing after the
        // delay.
        FacadeApplication.asyncExec(new SetMessageTask(this,message,delay));
    }


    public void showMessage(String message) {
       // A fixed delay of 2000 is passed to postMessage.
       postMessage(message,2000);
    }


    /**
     * determine if the item is currently visible
     * @return if <code>true</code>, the item is visible
     */
    public boolean isVisible() {
       return owner.isVisible();
    }


    public boolean isEditable() {
        return owner.isEditable();
    }
    
    public boolean isLoading() {
        FileTransferStatus status=getStatusInfo();
        // Both this and hasError return false when no transfer state is available.
        return status!=null && status.isTransferActive();
    }

    public boolean hasError() {
        FileTransferStatus status=getStatusInfo();
        return status!=null && status.isTransferReady();
    }

	public boolean shouldShowSyncIcon() {
		try {
			// This casts the owner to ListItem, so the owner must be one. Kinds 0 and 6 are always
			// excluded, and kind 5 as well on the non-premium branch.
			if (IconFactory.isPremium() && !ListItem.legacyIcons) {
				if (((ListItem)owner).hasNoIcon()) {
					byte kind=owner.getLocalItem().getKind();
					return FileTypes.isViewable(kind) && kind!=0
							&& kind!=6;
				} else {
					return false;
				}
			} else {
				if (((ListItem)owner).isImageAvailable()) {
					byte kind=owner.getLocalItem().getKind();
					// For EntryNode items the answer is false whichever way isReserved turns out.
					if (owner.getLocalItem() instanceof EntryNode) {
						if (((EntryNode)owner.getLocalItem()).isReserved()) {
							return false;
						} else {
							return false;
						}
					} else {
						return FileTypes.isViewable(kind) && kind!=0
						&& kind!=6 
						&& kind!=5;
					}
				} else {
					return false;
				}
			}
		} catch (ContentException e) {
			return false;
		}
	}

	public ImageRef getContentIcon() {
		// The icon is reloaded when missing or marked dirty. If the load throws ContentException,
		// the old icon stays; if there was none, it stays null and the next call tries again.
		if (contentIcon==null || dirty) {
			// The flag is cleared before loading, so a markDirty that arrives during the load
			// forces another reload on the next call.
			dirty=false;
			try {
				contentIcon=ImageRef.replaceRef(contentIcon,IconFactory.getIconSafe(owner.getLocalItem()));
			} catch (ContentException e) {
			}
		}
		return contentIcon;
	}

	/**
	 * retrieve icon to represent info status
	 * of this node
	 * @return info icon, or <code>null</code>
	 * if no icon should be shown.
	 */
	public ImageRef getInfoIcon() {
	    if (infoIcon==null || infoDirty) {
	    	infoDirty=false;
	    	try {
	    		// This follows the same lazy reload pattern as getContentIcon, but uses infoDirty
	    		// and the share overlay.
	    		infoIcon=ImageRef.replaceRef(infoIcon,IconFactory.getShareOverlay(owner.getLocalItem()));
	    	} catch (ContentException e) {
	    	}
	    }
	    return infoIcon;
	}

	/**
	 * retrieve icon to represent share status
	 * of this node
	 * @return share icon, or <code>null</code>
	 * if no icon should be shown.
	 */
	public ImageRef getShareIcon() {
	    if (shareIcon==null || shareDirty) {
	    	shareDirty=false;
	    	try {
	    		// A ResourceNode gets the backup overlay. Any other item gets the sync overlay
	    		// only if it lies inside a synced folder. Otherwise the previous icon is kept.
	    		if (owner.getItem() instanceof ResourceNode) {
	    			shareIcon=ImageRef.replaceRef(shareIcon, IconFactory.getBackupOverlay(owner.getLocalItem()));
	    		} else if (isInSharedTree(owner.getItem(), ((ViewHost)owner.getContext()).getController().getHost().getFolderSync())) {
					shareIcon=ImageRef.replaceRef(shareIcon, new ResourceIcon("folder/Sync_overlay.png"));
	    		}
	    	} catch (ContentException e) {
	    	}
	    }
	    return shareIcon;
	}
	
	private boolean isInSharedTree(FileNode3 node, SyncManager2 roots) throws ContentException {
		// Walks up through parent folders. A RoofFile stops the walk at once, and the first
		// RoofFolder whose key has a sync answers true. A null parent, or any other type, ends the
		// walk with false.
		if (node instanceof RoofFile) {
			return false;
		} else if (node instanceof RoofFolder) {
			if (roots.hasSync(((RoofFolder)node).getItemKey())) {
				return true;
			} else {
				return isInSharedTree(node.getParentFolder(), roots);
			}
		} else {
			return false;
		}
		
	}
	

	public void markDirty() {
		// Sets all three flags, so each lazy icon getter rebuilds its own icon on its next call.
		this.dirty=true;
		this.infoDirty=true;
		this.shareDirty=true;
	}



	public void dispose() {
		// Releases every cached image and nulls its field. The lazy getters then create fresh ones
		// if the overlay is used again.
		if (contentIcon!=null) {
			contentIcon.dispose();
			contentIcon=null;
		}
		if (toolTipIcon!=null) {
			toolTipIcon.dispose();
			toolTipIcon=null;
		}
		if (backupIcon!=null) {
			backupIcon.dispose();
			backupIcon=null;
		}
		if (syncIconImage!=null) {
			syncIconImage.dispose();
			syncIconImage=null;
		}
		if (trashIcon!=null) {
			trashIcon.dispose();
			trashIcon=null;
		}
		if (infoIcon!=null) {
			infoIcon.dispose();
			infoIcon=null;
		}
		if (shareIcon!=null) {
			shareIcon.dispose();
			shareIcon=null;
		}
		if (statusIcon!=null) {
			statusIcon.dispose();
			statusIcon=null;
		}
	}
	/**
	 * @return image for the file status
	 */

	public ImageRef getStatusIcon(){
		// Recomputed on every call with no caching. A null status, or any status without a mapped
		// image, replaces the icon with a null path.
		FileStatus status = owner.getSyncStatus();
		if(status!= null){
			switch(status)
			{
			case OK:
				statusIcon=ImageRef.replaceRef(statusIcon,"filestatus/ok_final.png"); 
				break;
			case MODIFIED:
				statusIcon=ImageRef.replaceRef(statusIcon,"filestatus/wait_final.png"); 
				break;
			case IN_PROGRESS: 
				statusIcon=ImageRef.replaceRef(statusIcon,"filestatus/progress_final.png"); 
				break;
			case FILTERED:
				statusIcon=ImageRef.replaceRef(statusIcon,"filestatus/filter_final.png"); 
				break;

			default: statusIcon=ImageRef.replaceRef(statusIcon,(String)null);  break;
			}
			
		}
		else statusIcon=ImageRef.replaceRef(statusIcon,(String)null); 
		return statusIcon;
	}
	/**
	 * @return the icon that presents the statusCode on this file
	 */
	public ImageRef getToolTipIcon(){
			// getToolTipText supplies the badge's icon path, which is used to build the image.
			String icon = getToolTipText();
			toolTipIcon=ImageRef.replaceRef(toolTipIcon,icon); 
			return toolTipIcon;
	}
	/**
	 * @return the tooltip text that presents the statusCode on this file
	 */
	public String getToolTip() {
		OverlayType badge = getBadge();
		return badge == null ? null : badge.getToolTip();
	}


	/**
	 * @return the text of the badge for this file
	 */
	public String getToolTipText() {
		OverlayType badge = getBadge();
		if (badge == null)
			return null;
		return badge.getIconPath();

	}


	private OverlayType getBadge() {
		try {
			
			// Badges are chosen in priority order: blocked first, then a selected guest container,
			// then offline. A ContentException yields no badge.
			if (owner.getFileEntry().isBlocked()) {
				return OverlayType.BLOCKED;
			}
			if (isGroupSelected()) {
				return owner.getLocalItem().getRawKey().isLinkLike()?OverlayType.PLUSGROUP:OverlayType.PLUSFRIEND;
			} else if (owner.getLocalItem().isOffline()) {
				return OverlayType.RESTRICTED;
			} else {
				return null;
			}
		} catch (ContentException e) {
			return null;
		}
	}
	
	
	private boolean isGroupSelected() throws ContentException {
		AbstractFileItem2 localItem=owner.getLocalItem();
		// True only when the owner is selected and its local item is a guest ContainerItem.
		return owner.isSelected() && localItem instanceof ContainerItem && ((ContainerItem)localItem).isGuest();
	}

	public void showInfo() {
		try {
			// If the file entry is gone, the ContentException is ignored and nothing is shown.
			FacadeApplication.getRootApp().showLink(getOwner().getControl().getShell(),owner.getFileEntry());
		} catch (ContentException e) {
			// file is no longer there
		}
	}
	


	public void handleJoinGroup(){
		try {
			// A StorageNode opens the add-friend dialog; any other container is cast to Group2 and
			// joined.
			if(isGroupSelected()) {

				Container friend=(Container)getOwner().getLocalItem();
				
				try {			
					if (friend instanceof StorageNode) {
			    		AddFriendDialogFacade facade=new AddFriendDialogFacade(((ViewHost)getOwner().getContext()).getController(),(StorageNode)friend);
			    		FacadeApplication.getRootApp().showAddFriend(((ShellView)((ViewHost)getOwner().getContext()).getController().getListener()).getControl().getShell(), facade);
					} else {
						if (((Group2)friend).isRoleAware()) {
							// A role-aware group asks for confirmation, joins with a null reason,
							// then reports the join and opens the group's URL.
							if (FacadeApplication.getRootApp().confirm(owner.getControl(), Messages.getString("GroupJoinGroupHeaderAction.Group"), Messages.getString("GroupJoinGroupHeaderAction.GroupJoin",friend.getNameString()))) {

								((Group2)friend).join(((ViewHost)getOwner().getContext()).getController(),null);
								FacadeApplication.getRootApp().showMessage(owner.getControl(),Messages.getString("ViewFileStatus.JoinGroup.Titel"),Messages.getString("ViewFileStatus.JoinGroupWithoutRequest",((Group2)friend).getNameString()));
								((ViewHost)getOwner().getContext()).getController().getNavigationFacade().openPath(((Group2)friend).getHttpUrl());
							}

						} else {
							// Other groups ask for a reason text, join with it, report the request
							// and open the group's URL.
							String why=FacadeApplication.getRootApp().promptText(owner.getControl(),Messages.getString("GroupJoinGroupHeaderAction.1",((Group2)friend).getNameString()), Messages.getString("GroupJoinGroupHeaderAction.why",friend.getNameString()), "");
							((Group2)friend).join(((ViewHost)getOwner().getContext()).getController(),why);
							FacadeApplication.getRootApp().showMessage(owner.getControl(),Messages.getString("ViewFileStatus.JoinGroup.Titel"),Messages.getString("ViewFileStatus.JoinGroupWithRequest",((Group2)friend).getNameString()));
							((ViewHost)getOwner().getContext()).getController().getNavigationFacade().openPath(((Group2)friend).getHttpUrl());
						}

					}
				} catch (TaskAbortException e) {
					// ignore
				} catch (ContentException e) {
					// Item errors during the join are reported to the user; an ContentException from
					// the selection check is ignored.
					throw new UserException(e);
				}
			} 
		}catch(ContentException f){
			//do nothing
		} catch (UserException e) {
			((ViewHost)owner.getContext()).getController().showError(e);
		}

	}
	
	public boolean isOk(){
		// When the owner's status is UNKNOWN, owner.getStatus also calls removeNode on its
		// context.
		return owner.getStatus()==CheckState.OK;
	}

	public ImageRef getBackupIcon() {
		// Each of the three fixed icons is created once and cached until dispose.
		if (backupIcon==null) {
            ResourceIcon icon=new ResourceIcon("perspective/backup.png");
            backupIcon=icon.obtain();
		}
		return backupIcon;
	}

	public ImageRef getSyncIcon() {
		if (syncIconImage==null) {
            ResourceIcon icon=new ResourceIcon("perspective/sync.png");
            syncIconImage=icon.obtain();
		}
		return syncIconImage;
	}

	public ImageRef getTrashIcon() {
		if (trashIcon==null) {
            ResourceIcon icon=new ResourceIcon("trash/trash_closed_small.png");
            trashIcon=icon.obtain();
		}
		return trashIcon;
	}

	public boolean isSyncing() {
		try {
			// On ContentException this returns false.
			return owner.getLocalItem().isInBin() || owner.getLocalItem().isVisible();
		} catch (ContentException e) {
			return false;
		}
	}
}
