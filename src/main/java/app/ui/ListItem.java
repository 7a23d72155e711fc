/*
 * A list entry view over a FileNode3 that reacts to file events, chooses its image and builds its
 * overlay children. Events are ignored while the view is not in use. Transfer events only mark the
 * status overlay dirty, and all other events refresh the view and notify the host. loadImage goes
 * through IconFactory in order: a view icon when isImageAvailable allows it, a device icon for
 * folder sources, and otherwise a node icon. The static legacyIcons flag is read by
 * IconFactory.getRowIcon.
 */
package app.ui;

public class ListItem extends FileView<ViewHost>
{
  /**
   * This flag is global and mutable, and it switches IconFactory.getRowIcon between thumbnails and
   * visibility-based folder icons for every row.
   */
  static public boolean legacyIcons = false;

  public ListItem(ViewHost host, FileNode3 node, TreeNode2 treePath)
  {
    super(host, node, treePath);
  }

  @Override
  public void onFileEvent(FileNode3 aNode, Category aEventType, Object aData)
  {
    if(!isInUse())
      return;
    
    switch (aEventType)
    {
      case TRANSFER_STATE:
      // Transfer updates come often, so they only mark the status overlay for repaint instead of
      // doing a full refresh and notifying the host.
      case TRANSFER_PROGRESS:
          getStatusOverlay().markDirty();
        break;
    
      case MESSAGE:
        // For MESSAGE events the data must be a String, or the cast throws ClassCastException.
        getStatusOverlay().setMessage((String)aData);
        break;
    
      default:
        refresh();
        ViewHost host = getContext();
        // The host can be absent; in that case the view refreshes without telling anyone.
        if(host != null)
          host.onChange(this, aEventType);
        break;
    }
  }


  @Override
  public void setSelected(boolean isSelected)
  {
    super.setSelected(isSelected);
  }


  public boolean isImageAvailable()
  {
    if(getItem() instanceof ResourceNode)
    {
      ResourceNode node = (ResourceNode) getItem();
      try
      {
        if(getStatus() != CheckState.OK)
          return false;
        else
        {
          AbstractFileItem2 item = node.getNativeItem().getTarget();
          // Only resource nodes with an OK status can have an image. A target that is an entry
          // node also needs a paid subscription. Any other target must exist and be visible at the
          // context's timestamp. A ContentException answers false.
          if(!IconFactory.isPremium() && item instanceof EntryNode)
            return false;
          else
            return item != null && item.isVisibleAt(getContext().getTimestamp());
        }
      }
      catch(ContentException ex)
      {
        return false; 
      }
    }
    else
      return false;
  }


  public boolean hasNoIcon()
  {
    return !getIcon().isIcon();
  }


  @Override
  protected ImageSource loadImage()
    throws ContentException
  {
    FileNode3 item = getItem(); 
    if(isImageAvailable())
      return IconFactory.getViewIcon(getFileEntry());
    else if(item instanceof FolderSource)
    {
      // For a folder source, the description is used as the device model and the writable flag as
      // the active state, at the 72-pixel size.
      return IconFactory.getDeviceIcon(
        ((FolderSource) item).getDescription(),
        72,
        ((FolderSource) item).isWritable());
    }
    else
      return IconFactory.getNodeIcon(item, true, getContext().getController().getHost().getSession());
  }


  public String getFirstValue()
  {
    if(isLocal())
    {
      // The cast relies on isLocal() being true only when the item is a ResourceNode. An empty
      // value array gives null.
      StringSource node = ((ResourceNode) getItem()).getHandle();
      if(node instanceof TypedAttribute && ((TypedAttribute) node).getValues().length > 0)
        return ((TypedAttribute) node).getValues()[0];
      else
        return null;
    }
    else
      return null;
  }

  
  @Override
  protected Child[] createChildren()
  {
    Child[] children = new Child[1 + 1 + 1 + 1 + 1];
    int i = 0;
    
    if(getIconSet().isEnabled())
    {
      // When the icon set is disabled, the favorite overlay takes slot 0 and slot 1 stays null.
      // Callers must skip null entries.
      children[i] = new NewsOverlay(this, i);
      ++i;
    }
    children[i] = new FavoriteOverlay(this, i);
    // link and detail children always take slots 2 and 3
    i = 2;
    children[i] = createLinkChild(i);
    ++i;
    children[i] = new CommentsOverlay(getContext().getController().getSidebarHolder(), this, i);
    ++i;
    return children;
  }
}
