/*
 * Gathers notifications into labeled ItemGroups for display. addNotification and
 * addFileNotification wrap each change in a TargetLink, and add files it under the owner's comment
 * group or file group, or under the single news group. listChildren rebuilds the list on each
 * call: devices, news, home, friends and share groups when present, then each owner's comment and
 * file groups, with owners ordered by EntityComparator. Delete events drop an owner's groups, and
 * every method that reads or changes the two maps is synchronized on the container.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * Collects new files and comments.
 * 
 *
 */
public class NotificationContainer implements ModelContext, ChildProvider, Listener2 {
	
	final GroupModel source;
	private final int count;
	private ItemGroup homeItem;
	private ItemGroup friendsItem;
	private ItemGroup shareItem;
	private NodeListSource devicesItem;
	private final HashMap<ElementKey, ItemGroup> fileUpdates;
	private final HashMap<ElementKey, ItemGroup> commentUpdates;
	private ItemGroup newsItem;
	private NotificationStore resourceProvider;
	private ItemKey session;
	
	public NotificationContainer(ItemKey session, GroupModel source) {
		this.source = source;
		this.session = session;
		resourceProvider = session.getUserSession().getGroupManager().getEntries();
		// count stays zero, so countChildren reports zero whatever the groups hold.
		count = 0;
		fileUpdates = new HashMap<ElementKey, ItemGroup>();
		commentUpdates = new HashMap<ElementKey, ItemGroup>();
		initialize(new RelationNodeFactory(source.getRelations()));
	}
	
	/**
	 * @return owner IDs of files or comments
	 */
	public synchronized ElementKey[] getKeys() {
		// An owner with both comment and file updates appears once in the result.
		HashSet<ElementKey> keys = new HashSet(commentUpdates.keySet());
		keys.addAll(fileUpdates.keySet());
		return keys.toArray(new ElementKey[keys.size()]);
	}
	
	public synchronized void initialize(RelationNodeFactory nf) {
		homeItem = nf.createHome(this);
		friendsItem = nf.createFriends(this);
		shareItem = nf.createShare(this);
	}
	
	public void addNotification(Link3 changed, PendingNotification flags) {		
		add(changed.getTargetKey(), createNotifier(changed, flags), flags);
	}
	
	private TargetLink createNotifier(Link3 changed, PendingNotification flags) {
		if (flags.isNews()) {			
			// News points at the account that acted rather than at the changed record.
			ElementKey oldKey = flags.getContent().getActorKey();
			return new TargetLink(this, new Link3(oldKey));
		}
		return new TargetLink(this, changed);
	}
	
	public void addFileNotification(TreeNode node, RecordEntry bm, PendingNotification flags) {
		ElementKey key = node.getOwner();
		FolderItem2 folder = (FolderItem2) (getModel().getNodeFor(node));
		add(key, new ItemLink2(folder, bm), flags);
	}
	
	private synchronized void add(ElementKey key, TargetLink notifier, PendingNotification flags) {
		// Each notifier gets a CommentAttribute built from the provider, the model and its own
		// flags before it is filed.
		notifier.setListener(new CommentAttribute(resourceProvider, source, flags));
		ItemGroup g = null;
		// Comment changes take precedence over the news flag: a change that is both goes to the
		// owner's comment group.
		if (flags.getContent().getChangeType().isComment()) {
			g = commentUpdates.get(key);
			if (g == null) {
				// Comment groups find the owner through lookup, while file groups use getEntryFor.
				// If reading the display name fails, the group is still stored under a placeholder
				// label so later items join it.
				StorageNode user = (StorageNode) source.getModel().lookup(key);
				try {
					g = new ItemGroup(user.getDisplayName() + ": " + Messages.getString("NotificationContainer.NewComments"));
					commentUpdates.put(key, g);
				} catch (ContentException ex) {
					g = new ItemGroup("..."); //internal error
					commentUpdates.put(key, g);
				}
			}
		} else if (flags.isNews()) {
			if (newsItem == null) {
				newsItem = new ItemGroup(Messages.getString("NotificationContainer.News"));
			}
			g = newsItem;
		} else {
			g = fileUpdates.get(key);
			if (g == null) {
				StorageNode user = (StorageNode) source.getModel().getEntryFor(key, key);
				try {
					g = new ItemGroup(user.getDisplayName() + ": " + Messages.getString("NotificationContainer.NewFiles"));
					fileUpdates.put(key, g);
				} catch (ContentException ex) {
					g = new ItemGroup("..."); //internal error
					fileUpdates.put(key, g);
				}					
			}
		}
		if (g != null) {
			g.addItem(notifier);
		}
	}
	
	/**
	 * Watches the account through the given dispatcher, so that the notifications of an owner that
	 * is deleted are dropped.
	 */
	public void watch(TransferEventDispatcher watcher) {
		watcher.add(this);
	}

	@Override
	public synchronized void onEvent(Source source, Category category, Object data) {
		// Only deletions with a known source drop groups, and only those stored under a key equal
		// to the source's raw key.
		if (category == Category.DELETED && source != null) {
			commentUpdates.remove(source.getRawKey());
			fileUpdates.remove(source.getRawKey());
		}
	}

	@Override
	public int countChildren() {
		return count;
	}
	
	@Override
	public ElementKey getElementId() {
		return ElementKey.ONE_MINUS_NINE;
	}
	
	@Override
	public FolderType getContext() {
		return null;
	}
	
	@Override
	public Session2 getModel() {
		return source.getModel();
	}
	
	@Override
	public void refresh() {
	}

	@Override
	public synchronized FolderView2[] listChildren(boolean physical) {
		// Sized before filling: each map entry takes one slot, plus one for each optional group
		// present. The devices group is rebuilt on every call.
		int count = fileUpdates.size() + commentUpdates.size();
		devicesItem = createDevicesItem();
		if (devicesItem != null) {
			count++;
		}
		if (newsItem != null) {
			count++;
		}		
		if (homeItem != null) {
			count++;
		}
		if (friendsItem != null) {
			count++;
		}
		if (shareItem != null) {
			count++;
		}
		FolderView2[] notes = new FolderView2[count];
		int pos = 0;
		if (devicesItem != null) {
			notes[pos++] = devicesItem;
		}
		if (newsItem != null) {
			notes[pos++] = newsItem;
		}
		if (homeItem != null) {
			notes[pos++] = homeItem;
		}
		if (friendsItem != null) {
			notes[pos++] = friendsItem;
		}
		if (shareItem != null) {
			notes[pos++] = shareItem;
		}
		TreeSet ids = new TreeSet();
		ids.addAll(commentUpdates.keySet());
		ids.addAll(fileUpdates.keySet());		
		ArrayList<ElementKey> srcs = new ArrayList(ids);
		try {
			// If sorting throws, the owner list is used as it stands.
			ListSorter.sort(srcs, getComparator());
		} catch (ContentException ex) {
			//ignore, incomplete list
		}
		// The array has one slot per map entry, so each owner key fills one or two slots.
		for (ElementKey id: srcs) {
			FolderView2 ig = commentUpdates.get(id);
			if (ig != null) {
				notes[pos++] = ig;
			}
			ig = fileUpdates.get(id);
			if (ig != null) {
				notes[pos++] = ig;
			}
		}
		return notes;
	}

	private NodeListSource createDevicesItem() {
		if (session.getFacade() == null) {
			return null;
		}
		// Returns null when there is no facade or the registry has no device list; an empty device
		// list still yields a group.
		List devices = session.getFacade().getRegistry().getDevices();
		if (devices != null) {
			List items = new ArrayList();
			items.addAll(devices);
			return new NodeListSource(Messages.getString("DevicesContext.clique.fresh"), items, true);
		}
		return null;
	}
	
	private Comparator<ElementKey> getComparator() {
		return new EntityComparator(this);
	}
}
