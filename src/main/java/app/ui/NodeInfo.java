/*
 * Follows the browser's selection and supplies the texts for a details bar: the owner folder name,
 * the parent folder name, the display name with transfer progress, and a size or item-count
 * summary. Each selection change rebinds change listeners to the single selected node, its owner
 * folder and its folder, then dispatches an update. File events from those nodes schedule updates.
 * When the source is found in a different parent folder, it is rebound on the widget thread.
 * dispose must be called to detach from the selection manager and from the bound nodes.
 */
package app.ui;

public class NodeInfo extends RefreshController<RefreshListener2>
  implements ListEventListener, FileEventListener
{
  /**
   * Base node of the current selection. When it is a GroupModel, it replaces the computed folder.
   */
  RemoteNode owner;
  
  // Fields...
  
  FileNode3 source;
  
  /**
   * For a ResourceNode these are its repository and its wrapped parent item. For other nodes they
   * are the root folder and the parent folder.
   */
  private RemoteNode ownerFolder, folder;
  
  private FileSelection model;
  
  private final BrowserContext context;
  
  // Constructor...
  
  public NodeInfo(BrowserContext context)
  {
    this.context = context;
    // Starts empty, so isVisible is false and every text is empty until the first selection event
    // arrives.
    this.model = FileSelection.EMPTY_SELECTION;
    // Registered as soon as the object is built, so dispose has to remove it.
    this.context.getBrowserState().getSelectionManager().addListener(this);
  }

  // Accessors...
  
  public boolean hasItems()
  {
    // True only when the selection is a single folder.
    return model.isSingleFolder();
  }
  
  public String getOwnerName()
  {
    StringBuilder sb = new StringBuilder();
    if (isVisible())
    {
      FileNode3 subject = model.getSingleNode();
      // Empty when there is no owner folder or when the selected node is the owner folder itself.
      // A failing path read shows "...".
      if (ownerFolder != null && ownerFolder != subject) 
        try {
          sb.append(this.ownerFolder.getPath().getName());
        }
        catch (ContentException e) {
          sb.append("...");
        }
    }
    
    return sb.toString();
  }
  
  public String getFolderName()
  {
    StringBuilder sb = new StringBuilder();
    // Shown only when the folder does not equal the owner folder. An empty name adds nothing.
    if (isVisible() && this.folder != null && !this.folder.equals(ownerFolder))
    {
      try {
        String text = this.folder.getPath().getName();
        if (!"".equals(text)) sb.append("").append(text);  
      }
      catch (ContentException e) {
        sb.append("...");
      }
    }
    
    return sb.toString();
  }
  
  public String getDisplayName()
  {
    StringBuilder sb = new StringBuilder();
    if (isVisible())
    {
      FileNode3 subject = model.getSingleNode();
      
      // A single selection shows that node's display name. Several nodes show a count message
      // built from the selection size.
      if (model.isSingle())
      {
        try {
          if (ownerFolder != subject) sb.append("");
          sb.append(subject.getDisplayName(true));
        }
        catch (ContentException e) {
          sb.append("...");
        }
      }
      else
        sb.append(Messages.getString("NameFacade.numitems", model.size()));
     
      // Check if item is in transfer already, append progress.
      appendProgress(sb);
    }
    
    return sb.toString();
  }

  private void appendProgress(StringBuilder sb)
  {
    // Progress is added only for a single-folder selection whose item is transferring or ready to
    // transfer and has a transfer state. A percent of 42 appends " - 42%"; a negative value
    // appends nothing.
    if (model.isSingleFolder())
    {
      final AbstractFileItem2 item = model.getSingleItem();
      if (item.isTransferActive() || item.isTransferReady())
      {
        if (model.getSingleItem().getTransferState() != null)
        {
          byte percent = item.getTransferState().getPercent();
          if (percent >= 0) sb.append(" - " + percent + "%");
        }
      }
    }
  }
  
  public String getDetailsText()
  {
    StringBuilder sb = new StringBuilder();
    long volume = 0;
    int items = 0;
    boolean marked = false;
    
    if (!model.isEmpty() && isVisible())
    {
      for (FileNode3 node : model.getNodes())
      {
        // ItemResolver nodes add their size to the volume, and other RemoteNode nodes add their
        // size to the item count. ItemResolver is tested first, so a node that is both counts as
        // volume. Size failures are skipped.
        if (node instanceof ItemResolver)
        {
          try {
            volume += node.getSize(); 
          }
          catch (ContentException e) { }              
        }
        else
        if (node instanceof RemoteNode)
        {
          try { items += node.getSize(); } catch (ContentException e) { }
        }
      }
      
      // Gives " (size, N items)", or just one of the two parts, or an empty string when both
      // totals are zero.
      if (volume > 0 && items > 0)
      {
        appendOpen(sb, marked);
        sb.append(Formatter.formatSize(volume)).append(", ").append(Messages.getString("DetailsView.NofItems", items));
        sb.append(")");
      }
      else if (volume > 0)
      {
        appendOpen(sb, marked);
        sb.append(Formatter.formatSize(volume));
        sb.append(")");
      }
      else if (items > 0) 
      {
        appendOpen(sb, marked);
        sb.append(Messages.getString("DetailsView.NofItems", items));
        sb.append(")");
      }
    }

    return sb.toString();
  }

  private void appendOpen(StringBuilder sb, boolean marked)
  {
    sb.append(" (");
    if (marked) sb.append(">");
  }

  // Methods...
  
  public void dispose()
  {
    // Detaches from the selection manager and from all bound nodes. Without this, events keep
    // reaching this object.
    this.context.getBrowserState().getSelectionManager().removeListener(this);
    unregisterListeners();
  }

  /**
   * Listeners on the previous nodes are removed first, so stale nodes stop sending events. On
   * ContentException the source stays bound, but the owner and folders are cleared.
   */
  private void bindSource(RemoteNode owner, FileNode3 node)
  {
    unregisterListeners();
    
    if (node == null)
    {      
      this.ownerFolder = null;
      this.owner = null;
      this.folder = null;
      this.source = null;
    }
    else
    {
      try {
        this.source = node;
        this.source.addChangeListener(this);
        
        if (this.source instanceof ResourceNode)
        {
          ResourceNode resource = (ResourceNode) this.source; 
          this.ownerFolder = resource.getRepository();
          this.folder = ResourceNode.wrapFolder(resource.getItem().getParentItem());
        }
        else
        {
          this.ownerFolder = this.source.getRootFolder();
          this.folder = this.source.getParentFolder();
        }
        this.ownerFolder.addChangeListener(this);
                
        this.owner = owner;
        // When the selection's base node is a GroupModel, that group stands in as the folder and
        // gets no listener. The folder computed above is dropped without a listener either.
        if (this.owner instanceof GroupModel)
        {
          this.folder = owner;
        }
        else
          this.folder.addChangeListener(this);        
      }
      catch (ContentException e)
      {
        this.ownerFolder = null;
        this.folder = null;
        this.owner = null;
      }
    }

    // Dispatches even when the selection was cleared, so the display empties.
    dispatchUpdate();
  }
  
  public boolean isVisible()
  {
    return !model.isEmpty();
  }

  @Override
  public void onFileEvent(final FileNode3 node, Category type, Object data)
  {
    if (type == Category.GENERAL)
    {
      // GENERAL events are ignored unless they come from the source, the owner folder or the
      // folder.
      if (node != source && node != ownerFolder && node != folder) return;
      
      try {
        // When the source's parent is no longer the bound folder (compared by identity), the
        // bindings are rebuilt asynchronously on the listener's control, or with a null control
        // when there is no listener. The rebind reads owner and source when it runs, not when it
        // is posted.
        if (source != null && source.getParentFolder() != this.folder)
        {
          FacadeApplication.asyncExecWidget(getListener() == null ? null : getListener().getControl(), new Runnable() {
            @Override
            public void run() {
              bindSource(owner, source);
            }});
        }
      }
      catch (ContentException e)
      {
      }
      
      scheduleUpdate();
    }
    else if (type == Category.TRANSFER_PROGRESS)
    {
      if (node != source) return;
      // Progress events count only for the source itself and use a delayed update.
      scheduleDelayedUpdate();
    }
  }

  private void unregisterListeners()
  {
    if (ownerFolder != null) ownerFolder.removeChangeListener(this);
    if (folder != null) folder.removeChangeListener(this);
    if (source != null) source.removeChangeListener(this);
  }
  
  public void runCommand(String text)
  {
    // "owner" and "folder" open the matching node, "item" shows the sidebar when a folder is
    // bound, and any other text does nothing.
    if ("owner".equals(text) && this.ownerFolder != null)
    {
      context.getBrowserState().openNode(ownerFolder);
    }
    else if ("folder".equals(text) && this.folder != null)
    {
      context.getBrowserState().openNode(folder);
    }
    else if ("item".equals(text) && this.folder != null)
    {
      context.ensureSidebarVisible();
    }
  }

  @Override
  public void onGroupChanged(FolderItem2 group, Category type, Object data) { }
  @Override
  public void onItemChanged(AbstractFileItem2 item, Category type, Object data) { }
  
  @Override
  public void setEnabled(boolean enabled) { }
  
  @Override
  public void onSelectionChanged(FileSelection selectionLast, FileSelection selection)
  {
    // The model is stored before binding, so the update dispatched by bindSource sees the new
    // selection.
    this.model = selection;
    bindSource(selection.getBaseNode(), selection.getSingleNode());    
  }
}
