/*
 * Transaction of type 217 built through trash or untrash, which moves a folder's children into its
 * recycle bin or restores them. The constructor makes one ChildTransactionOp per key and checks
 * read access to decide whether a single-match lock finder is needed. For a restore, it also
 * builds a name resolver from names chosen in advance. doExecute checks that each child belongs to
 * the container and skips children already in the requested state. It attaches the others to the
 * bin or restores them, then applies each child op. If nothing changed, it aborts silently.
 * extraData, merged by the child ops or read back, is persisted as an extra.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Moves elements of a folder into its recycle bin, or restores them from it.
 */
public class TrashTransaction extends Transaction {
	/**
	 * true moves children into the recycle bin, false restores them.
	 */
	boolean trash;

	protected ChildOwnerFinder journal;
	private EventTimeTracker clock;
	private TreeVisitor nameResolver;
	protected ArrayList<ChildTransactionOp> childOps;
	/**
	 * false when the node is a folder without read access; the child ops then merge folder lists
	 * into extraData, and lockStrategy is registered.
	 */
	boolean lockFree;
	private TargetFinder lockStrategy;
	
	KeyPair parentKey;
	
	private ElementKey[] allKeys;
	/* used for untrash */
	private FileName[] savedKeys;

	public static TrashTransaction trash(TreeNode node, long ticks, ElementKey... keys) {
		// For a group record with a link, its recycle bin is loaded and migrated before trashing;
		// load failures are ignored.
		if (node instanceof GroupRecord)
			try {
				ElementKey link = node.getLink();
				if (link != null) {
					RecycleBin bin = (RecycleBin) node.getHost().requestMetaSync(node, new KeyPair(node.getOwner(), link), false);
					NamedChildrenMigration.migrate(bin);
				}
			} catch (ElementException e) {
			}

		return new TrashTransaction(node, true, ticks, keys, null);
	}

	public static TrashTransaction untrash(TreeNode node, long ticks, ElementKey... keys)
			throws InterruptedException, ElementException {
		FileName[] names = new FileName[keys.length];
		// load names of element
		MetaStore cache = node.getHost();
		// The transaction is built on the migrated container, not on the node passed in.
		TreeNode target = (TreeNode) cache.requestMetaSync(node, node.ownerPointer(), false);
		target = NamedChildrenMigration.migrate(target);
		// generate copy names if necessary
		for (int i = 0; i < keys.length; i++) {
			FileItem child = (FileItem) cache.requestMetaSync(node, new KeyPair(node.getOwner(), keys[i]), false);
			FileName name = child.getName();
			try {
				// A name is taken if an earlier key in this call chose it or the container already
				// has a child with it. Example: two children both named x in an empty container
				// give x to the first and a copy name to the second.
				while (true) {
					boolean free = true;
					// check other elements in transaction
					for (int j = 0; j < i; j++)
						if (names[j].equals(name)) {
							free = false;
							break;
						}
					if (free && target.findChild(new ItemFilter2(name)) == null)
						break;
					name = name.createCopyName();
				}
			} catch (NoMatchFoundException e) {
			}
			names[i] = name;
		}
		return new TrashTransaction(target, false, ticks, keys, names);
	}

	private TrashTransaction(TreeNode node, boolean inDaker, long ticks, ElementKey[] allKeys,
			FileName[] savedKeys) {
		super(node.getSession(), node.getOwner(),
				node.isAttached() ? new ElementKey[] { node.getRef() } : new ElementKey[] { node.getEntry() });
	    // At least one key is required, and a restore needs names.
	    assert allKeys.length > 0;
		assert inDaker || savedKeys != null;
		parentKey = node.ownerPointer();
		this.allKeys = allKeys;
		this.savedKeys = savedKeys;
		this.trash = inDaker;
		clock = new EventTimeTracker(node.getEntry(), ticks);
		journal = new ChildOwnerFinder();

		// determine what needs to be modified
		{
			childOps = new ArrayList<ChildTransactionOp>();
			for (ElementKey key : allKeys) {
				childOps.add(new ChildTransactionOp(this, key, inDaker));
			}
			if (node instanceof SharedFolder && !((SharedFolder) node).hasReadAccess(node.getHost())) {
				lockFree = false;
	
				lockStrategy = new SingleMatchFinder(node.getEntry());
			} else
				lockFree = true;
		}
		
		// Only a restore gets a name resolver; when not lock-free it is also tied to the first
		// key.
		if (!inDaker)
			if (!lockFree)
				nameResolver = TreeVisitor.forParticipantsWith(savedKeys, node, allKeys[0]);
			else
				nameResolver = TreeVisitor.forParticipants(savedKeys, node);
	}

	@Override
	protected boolean isTracked() {
		return false;
	}
	
	@Override
	protected AbstractRefRecord resolveFirstEntity(Element2[] elements) throws ElementException {
		// extraData overrides the first entity once a child op has merged lists into it or it has
		// been read back.
		if (extraData != null)
			return extraData;
		return super.resolveFirstEntity(elements);
	}
	
	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		trackers.add(journal);
		trackers.add(clock);
		// Every child op is a tracker, so each checks its folder or file as it is visited.
		trackers.addAll(childOps);
		
		if (nameResolver != null)
			trackers.add(nameResolver);
		if (lockFree != true)
			trackers.add(lockStrategy);
	}

	@Override
	protected void doExecute(OperationContext ctx) throws ElementException, ServiceException {
		// The entity key is both the bin's owner and the owner under which each child is looked
		// up.
		ElementKey key = getEntityKey();

		TreeNode container = (TreeNode) ctx.getMeta(parentKey);
		
	    // A restore must start from a container that is not itself deleted.
	    if (!trash && container.isDeleted())
	    	throw new ServiceException("restore should always start at root of deletions");
	    
	    RecycleBin dumpster = journal.createOwner(key, ctx);
		    
	    boolean changed = false;
		
		ctx.addResolvers(container.getHost());
		
		for(int i=0; i<allKeys.length; i++) {

			FileItem rec = (FileItem) ctx.getMeta(new KeyPair(getEntityKey(), allKeys[i]));
			if (!rec.getPeerKey().equals(container.getEntry()))
				throw new ServiceException(rec.toString()+" is not a child of "+container.toString());
			
			// Children already in the requested state are skipped and do not count as a change.
			if (trash == rec.isDeleted())
				continue;
			
			changed = true;
			
			if (trash) {
				// The child is attached under the container's entry at the clock's current time
				// before being added to the bin.
				rec.attachTo(container, container.findEntry(ctx), clock.getCurrentTime(), ctx);
						
				dumpster.addNode(rec, container, ctx);
			} else {
				// A failed restore of one element fails the whole transaction; the element stays in
				// the recycle bin.
				try {
					rec.restore(nameResolver, container.findEntry(ctx), container, savedKeys[i]);
				} catch (RestoreException e) {
					throw new ServiceException("restore of " + rec.toString() + " failed: " + e.getMessage(), e);
				}
				// The child leaves the bin only after it has been restored.
				dumpster.removeNode(rec, ctx, false);
			}
		}
		// With no change, every child op must agree; the transaction then aborts silently.
		if (!changed) {
			for (ChildTransactionOp op : childOps)
				assert !op.hasChanged();
			throw new SilentAbortException();
		}

		// Owner assignments run only after every child has been moved.
		for (OwnerAssignment assignment : childOps)
	        assignment.applyTo(key, ctx);
	}

	// TEXTS
    
	@Override
	public String getName() {
		return trash ? Messages.getString("Transaction.trash") : Messages.getString("Transaction.untrash");
	}

	// PERSISTENCE
	
    @Override
    public short getType() {
		return 217;
    }
    
    public TrashTransaction() {
    }
    
    /**
     * Written as an extra only when set.
     */
    EntryListRecord extraData;
    
	@Override
	public int readFieldCount(ByteBuffer bb) {
		int fields = super.readFieldCount(bb);
		
		byte extraCount = bb.get();
		for (int i=0; i<extraCount; i++) {
			int len = BufferCodec.readUnsignedShort(bb);
			int code = bb.getInt();
			int limit = bb.position();
			switch (code) {
			case -1046289856:
				extraData = (EntryListRecord) AbstractRecord2.deserialize(bb);
				break;
			default:
				addExtra(bb, len, code, fields);
			}
			readExtra(bb, limit, len, code);
		}
		
		return fields+1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int fields=super.writeFieldCount(bb);
		
		byte extraCount=0;
		int off = reserveByte(bb);
		
		// extraData is written only when set, so the count written is 0 or 1.
		if (extraData != null) {
			++extraCount;
			
			int len = reserveLength(bb, -1046289856);
			
			extraData.toBytes(bb);
			
			patchLength(bb, len);
		}
		
		writeCountedExtras(bb, extraCount, off, fields);
		
		return fields+1;
	}
}
