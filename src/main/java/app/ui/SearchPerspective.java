/*
 * Drives a perspective view from a GroupModel. The constructor builds the filter and registers
 * listeners on the model, its user, its relations and the session's group manager, and dispose
 * removes those same four. Items from the view are filtered by the current filter and sorted with
 * recycle bin entries last. updateStatus pushes summary flags, computed from the model, the
 * session and the device service, to the view.
 */
package app.ui;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies the perspective view with filtered and sorted items.
 */
public class SearchPerspective extends RefreshController<PerspectiveView> implements ItemFilterListener, PerspectiveHost
{
	private static final Logger log = LoggerFactory.getLogger(SearchPerspective.class);

	/**
	 * Shared by all instances; ItemComparator2 puts recycle bin items after all others and orders
	 * the rest with FolderFirstComparator3.
	 */
	private static final Comparator<FileNode3>	ITEM_COMPARATOR = new ItemComparator2();

	private GroupModel							model;
	private Filter								filter;

	HomeSection									perspectiveType;
	
	private final BrowserContext				context;

	private final ResultListener3				resultListener	= new RefreshListener(this);
	private final Listener2				itemListener	= new GeneralEventListener(this);
	
	private final ViewContext					itemsProvider;
	
	private final FolderListener				folderListener	= new ListenerAdapter(SearchPerspective.this);
	FileSelection								listener4 = FileSelection.EMPTY_SELECTION;

	static final boolean isSpecialItem(FileNode3 item)
	{
		return item instanceof ResourceNode && ((ResourceNode) item).getItem() instanceof RecycleBinFolder;
	}

	public SearchPerspective(GroupModel model, BrowserContext context)
    {
		this.context	= context;
	    this.model		= model;
	    
	    // createFilter reads the selection settings through getController, so context must be
	    // assigned first.
	    createFilter();
	    
		model.getListeners().add(itemListener);
		model.getUser().getListeners().add(itemListener);
		
        model.getRelations().addListener(resultListener);
        
        context.getSession().getGroupManager().addListener(folderListener);
        itemsProvider = new SelectionContext(this);
    }

	@Override
	public long getTimestamp()
	{
		return Long.MAX_VALUE;
	}
	
	@Override
	public boolean isBusy()
	{
		return false;
	}
	
	@Override
	public boolean isLoading()
	{
		return false;
	}
	
	@Override
	public BrowserContext getController()
    {
	    return context;
    }

	@Override
	public UserSession2 getWorkspace()
    {
	    return context.getSession();
    }

	public void refreshNode(AbstractFileItem item)
    {
		try
        {
	        // Errors of any kind while building or showing the path are printed and otherwise
	        // ignored.
	        Stack<RemoteNode> nodes = buildStack(item);
			getListener().showPath(item.getType(), nodes);
        }
        catch (ContentException e)
        {
	        e.printStackTrace();
        }
		catch (Throwable t)
		{
			t.printStackTrace();
		}
    }
	
    private Stack<RemoteNode> buildStack(AbstractFileItem item) throws ContentException
    {
	    Stack<RemoteNode> s = new Stack<RemoteNode>();
	    
	    // A link starts from the descriptor it points to; any other item starts from its file
	    // system item.
	    RemoteNode ah = item instanceof LinkNode ? ((LinkNode) item).getLinkedDescriptor() :
	    	item.getFileSystemItem();
	    
	    if(ah != null)
	    {
	    	// Pushes the node and then each ancestor, so the root ends on top. For a node inside
	    	// folder A under root R, it pushes node, A and R, and then R is popped, leaving A on
	    	// top.
	    	while(ah != null)
	    	{
	    		s.push(ah);
	    		ah = ah.getParentFolder();
	    	}
	    	
	    	s.pop(); // Leave out the topmost node
	    	
	    	if(item.getType() == HomeSection.MY_COMPANIES)
			{
	    		// Assumes that level is a ContainerNode. A Group2 folder adds its role info
	    		// on top of the path.
	    		FolderItem2 folder = ((ContainerNode) s.peek()).getFolder();

				if(folder instanceof Group2)
				{
					s.push(ResourceNode.wrapFolder(((Group2) folder).getRoleInfo()));
				}
			}
	    }
	    
	    return s;
    }

	public void sort(List<FileNode3> items)
	{
		try
        {
    		// A ContentException during sorting is swallowed, leaving the list in whatever order
    		// the sorter reached.
    		ListSorter.sort(items, ITEM_COMPARATOR);
        }
        catch (ContentException e) { }
	}

	public void onChange(FileView<?> view, Category holder)
	{
	}

	public void onFilterChanged(FilterType model)
	{
	}
	
	public void onFilterCleared(FilterType model)
	{
	}
	
	public void refreshView()
	{
		getListener().refreshView();
	}
	
	public List<FileNode3> filterItems(List<FileNode3> items)
	{
		// Removes rejected items in place and returns the same list, so callers must pass a
		// modifiable list.
		Iterator<FileNode3> iter = items.iterator();
		
		while(iter.hasNext())
		{
			FileNode3 item = iter.next();
			
			if(!filter.acceptsItem(item))
			{
				iter.remove();
			}
		}
		
		return items;
	}
	
	public void removeNode(FileView<?> view)
	{
		// Only sets the view's status from the filter's classification of its item; the view
		// itself is not removed here.
		view.status = filter.classify(view.getItem());
	}

	public void invalidate()
	{
		getListener().invalidate();
	}
	
	public void createFilter()
	{
        ScanSettings settings = getController().getSelectionFilter();

		// No owner filter, not only-new, not notified: blocked links get hidden and no FAMILY2
		// state is reported at the start.
		this.filter = ItemFilter3.create(settings, this, null, false, false);
	}
	
	public int countItems()
    {
		// For 3 group manager items, 2 primary relations and 1 initialized device, the count is 6;
		// devices count only when a device service exists.
		int n = context.getSession().getGroupManager().getItemCount() + model.getRelations().getPrimaryRelations().getAllRelations().size();
		
		DeviceService device = getController().getHost().getDeviceService();
		
		if(device != null)
		{
			n += device.getSyncService().getInitializedDevices().size();
		}
		
		return n;
    }

	private boolean hasFilterableItems()
	{
		// Filterable when a device is available, or when the room has space IDs and devices are
		// enabled.
		return hasBrowsableFolder() || ((!model.getRoom().getSpaceIds().isEmpty()
			&& FacadeApplication.isDevicesEnabled()));
	}

	private boolean hasOpenState()
    {
    	return !model.getRelations().getSecondaryRelations().getAllRelations().isEmpty()
    		|| !model.getRelations().getPrimaryRelations().getAllRelations().isEmpty();
    }
	
	private boolean hasBrowsableFolder()
	{
		DeviceService device = getController().getHost().getDeviceService();
		return device != null && device.getSyncService().getAvailableDevices().size() > 0;
	}
	
	public void updateStatus()
	{
		PerspectiveView listener = getListener();
		
		// Does nothing until a view listener is set.
		if(listener != null)
		{
			boolean	hasItems	= countItems() > 0;
			
			try
			{
				listener.updateState(hasItems, model.getCompanies(),
					!model.getRoom().getPendingInviteIds().isEmpty(), hasOpenState(),
					hasFilterableItems());
			}
			catch(Exception e)
			{
				// On any error, falls back to no perspectives and no pending or open state, with
				// browsable folders alone deciding filterability, and logs the error.
				listener.updateState(hasItems, Collections.emptyList(), 
					false, false, hasBrowsableFolder());
				
				log.error("Unable to check perspectives ", e);
			}
		}
	}

	/**
	 * Removes the listeners added in the constructor.
	 */
	public void dispose()
	{
		model.getListeners().remove(itemListener);
		model.getUser().getListeners().remove(itemListener);
		model.getRelations().removeListener(resultListener);
		context.getSession().getGroupManager().removeListener(folderListener);
	}

	public GroupModel getModel()
    {
	    return model;
    }

	public UserSession2 getSession()
	{
		return context.getSession();
	}

	public ViewContext getItemsProvider()
    {
	    return itemsProvider;
    }

	public void setListener(FileSelection listener)
    {
	    this.listener4 = listener;
    }

	public void setPerspectiveType(HomeSection perspectiveType)
    {
	    this.perspectiveType = perspectiveType;
    }
}
