/*
 * Records the state of a folder removal walk and serializes it as record type 98. findTargets
 * collects touched keys, owner record entries per tree node, wait lists of child pointers per
 * parent, and blob deletions into a ChangeSet. fail then ignores terminal or suspended errors only
 * for keys it touched. Each field is stored as a tagged, length-prefixed block, and unknown tags
 * go to the extras handling.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderState extends TargetFinder {

	private final static Logger log = LoggerFactory.getLogger(FolderState.class);

	/**
	 * Seeds ownerKeys with the subtree root's lock entries when given, and copies the lock ids;
	 * touchedIds starts empty and is filled only by findTargets.
	 */
	public FolderState(TreeNode sub, ElementKey[] f, RecordEntry[] ownerLock) {
		ownerKeys = new HashMap<ElementKey, RecordEntry[]>();
		if (ownerLock != null)
			ownerKeys.put(sub.getEntry(), ownerLock);
		lockTable = new ChangeSet(true);
		lockIds = new ArrayList<ElementKey>();
		for(ElementKey k:f)
			lockIds.add(k);		
		touchedIds = new ArrayList<ElementKey>();
	}
	
	private ArrayList<ElementKey> lockIds;
	private ArrayList<ElementKey> touchedIds;

	// legacy only
	@Deprecated
	private ArrayList<OwnerEntry> legacyEntries;
	
	private ChangeSet lockTable;
	private HashMap<ElementKey, RecordEntry[]> ownerKeys;
	/**
	 * Created lazily by getWaitLists, so hasWaitLists tells never-used from empty and
	 * writeFieldCount omits it when null.
	 */
	private HashMap<ElementKey, ArrayList<NodePointer>> waitLists;
	/**
	 * Set on the first remove-mode call and persisted, so the lock ids are handed out once even
	 * after reload.
	 */
	private boolean flagged;
	private TypedRecord1401 metadata;
	
	public HashMap<ElementKey, RecordEntry[]> getOwnerKeys() {
		return ownerKeys;
	}
	
	public boolean hasWaitLists() {
		return waitLists != null; 
	}
	
	public HashMap<ElementKey, ArrayList<NodePointer>> getWaitLists() {
		if (waitLists == null)
			waitLists = new HashMap<ElementKey, ArrayList<NodePointer>>();
		return waitLists;
	}

	@Override
	public LockMode lockModeOf(Element2 target) {
		return LockMode.NONE;
	}
	
	public ChangeSet getLockTable() {
		// Converts entries read under the legacy tag into a ChangeSet on first access and drops
		// the list, so the next write stores only the new form; the assert expects no ChangeSet
		// tag was read alongside it.
		if (legacyEntries != null) {
			assert lockTable == null;
			lockTable = new ChangeSet(legacyEntries);
			legacyEntries = null;
		}
		return lockTable;
	}

	
	@Override
	public Collection<ElementKey> findTargets(Element2 target, boolean removeMode) {
		if (removeMode) {
			// Only the first remove-mode call returns lockIds and marks them touched; later
			// remove-mode calls return null.
			if (!flagged) {
				flagged = true;
				touchedIds.addAll(lockIds);
				return lockIds;
			}
		}
		else if ((target instanceof FileItem)) {
			for(ElementKey key:((FileItem)target).getKeys())
				touchedIds.add(key);
			if ((target instanceof TreeNode)) {
				TreeNode t = (TreeNode)target;
				if (t.getTree() != null)
					ownerKeys.put(t.getEntry(), t.getTree().getAllItems());
				if (target instanceof PostFolder) {
					PostFolder c = (PostFolder)target;
					for (NodePointer pointer:c.getChildren()) {
						// Groups each child pointer under the folder's parent reference, creating
						// the list on first use, and registers the pointer in the lock table
						// against that parent; two children of one folder give one list of two
						// pointers.
						ArrayList<NodePointer> list = getWaitLists().get(c.getParentRef());
						if (list == null) {
							list = new ArrayList();
							getWaitLists().put(c.getParentRef(),list);
						}
						list.add(pointer);
						pointer.registerWith(lockTable, c.getParentRef());
					}
				}
				// An attached node continues the walk at its reference, which is also marked
				// touched.
				if (t.isAttached()) {
					touchedIds.add(t.getRef());
					return Collections.singleton(t.getRef());
				}
			}
			else if ((target instanceof VersionedFile)) {
				VersionedFile v = (VersionedFile)target;
				// Versioned files add a blob deletion for each version key, tied to the file's
				// owner pointer, and lead nowhere further.
				for(BaseContent content: v.getVersionKeys(true))
					lockTable.addBlobDeletion(content, v.ownerPointer());
			}
		}
		return null;
	}
	
	@Override
	public void fail(ElementException err) throws ElementException {
		if (err.isTerminal()
				|| (err instanceof ElementSuspendedException)) {
			// ArrayList.remove drops one occurrence and reports whether it was there, so each
			// touched entry excuses a single error; an untouched or already used key goes to the
			// default handling.
			if (touchedIds.remove(err.getMachineId()))// got this error, carry on
				log.error("Ignoring " + err.getElementKey() + " due to "+err);
			else
				super.fail(err);
		}
		else 
			super.fail(err);
	}
	
	public ElementKey[] getTouchedIds() {
		return touchedIds.toArray(new ElementKey[touchedIds.size()]);
	};

	@Override
	public short getType() {
		return 98;
	}

	public FolderState() {
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		// after the record payload doing our own tags for forward-compatibility with extensions.
		int version = super.readFieldCount(buf);
		// The count is one signed byte; each field then starts with an unsigned short size and an
		// int tag, and ofs marks where its payload begins.
		byte fields = buf.get();
		for(byte f=0;f<fields;++f) {
			int size = BufferCodec.readUnsignedShort(buf);
			int fieldId = buf.getInt();
			int ofs = buf.position();
			// Each known tag replaces its field outright; ownerKeys is read as count pairs of a
			// key and a counted entry array, and waitLists as count pairs of a key and a counted
			// pointer list.
			switch (fieldId) {
			case -403930311: {
				int count = BufferCodec.readPackedInt(buf);
				ownerKeys = new HashMap(count);
				for(int i=0;i<count;++i) {
					ElementKey key = ElementKey.readKey(buf);
					int cn = BufferCodec.readPackedInt(buf);
					RecordEntry[] entries = new RecordEntry[cn];
					for(int j=0;j<cn;++j)
						entries[j] = RecordEntry.readEntry(buf);;
					ownerKeys.put(key,entries);
				}
			}
			break;
			case 1247898049: {
				int count = BufferCodec.readPackedInt(buf);
				waitLists = new HashMap(count);
				for(int i=0;i<count;++i) {
					ElementKey key = ElementKey.readKey(buf);
					int cn = BufferCodec.readPackedInt(buf);
					ArrayList<NodePointer> entries = new ArrayList(cn);
					for (int j=0;j<cn;++j)
						entries.add(NodePointer.fromBuffer(buf));
					waitLists.put(key, entries);
				}
			}
			break;
			case -2087090290: {
				flagged = BufferCodec.readBoolean(buf);
			}
			break;
			case 1090072282: {
				lockTable = (ChangeSet) AbstractRecord2.deserialize(buf);;
			}
			break;
			case -2081241517: {
				OwnerEntry key = null;
				int count = BufferCodec.readPackedInt(buf);
				legacyEntries = new ArrayList(count);
				for(int i=0;i<count;++i) {
					key = OwnerEntry.fromBuffer(buf);
					legacyEntries.add(key);
				}
			}
			break;
			case -358574491: {
				int count = BufferCodec.readPackedInt(buf);
				touchedIds = new ArrayList(count);
				for(int i=0;i<count;++i) {
					ElementKey key  = ElementKey.readKey(buf);
					touchedIds.add(key);
				}
			}
			break;
			case -214276271: {
				int count = BufferCodec.readPackedInt(buf);
				lockIds = new ArrayList(count);
				for(int i=0;i<count;++i) {
					ElementKey key = ElementKey.readKey(buf);
					lockIds.add(key);
				}
			}
			break;
			case -408302883: {
				metadata = (TypedRecord1401)AbstractRecord2.deserialize(buf);
			}
			break;
			default:
				addExtra(buf,size,fieldId,version);
			}
			readExtra(buf, ofs, size, fieldId); ;;
		}
		return version+1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int ver = super.writeFieldCount(buf);
		byte fields = 0;
		// Reserves the count byte that writeCountedExtras fills from fields, so every block
		// written must increment fields.
		int jump = reserveByte(buf);
		if (legacyEntries != null) {
			++fields;
			// Each block reserves a length slot under its tag and patchLength back-fills it after
			// the payload; the remain counters and asserts check the loop wrote exactly the count
			// it announced.
			int mark = reserveLength(buf,-2081241517);
			int remain = legacyEntries.size();
			BufferCodec.putPackedInt(remain, buf);
			for (OwnerEntry v:legacyEntries) {
				v.toBytes(buf);
				--remain;
			}
			assert remain == 0;
			patchLength(buf, mark);
		}
		if (touchedIds != null) {
			++fields;
			int mark = reserveLength(buf,-358574491);
			int remain = touchedIds.size();
			BufferCodec.putPackedInt(remain, buf);
			for (ElementKey v:touchedIds) {
				v.toBytes(buf);
				--remain;
			}
			assert remain == 0;
			patchLength(buf, mark);
		}

		{
		// flagged is always written; the other fields are omitted when null.
		++fields;
		int mark = reserveLength(buf,-2087090290);
		BufferCodec.putBoolean(flagged, buf);
		patchLength(buf, mark);
		}
		if (lockIds != null) {
			++fields;
			int mark = reserveLength(buf,-214276271);
			int remain = lockIds.size();
			BufferCodec.putPackedInt(remain, buf);
			for (ElementKey v:lockIds) {
				v.toBytes(buf);
				--remain;
			}
			assert remain == 0;
			patchLength(buf, mark);
		}
		if (waitLists != null) {
			++fields;
			int mark = reserveLength(buf,1247898049);
			int count = waitLists.size();
			BufferCodec.putPackedInt(count,buf);
			for(Map.Entry<ElementKey, ArrayList<NodePointer>> entry:waitLists.entrySet()) {
				ElementKey key = entry.getKey();
				ArrayList<NodePointer> entries = entry.getValue();
				key.toBytes(buf);
				int cn = entries.size();
				BufferCodec.putPackedInt(cn, buf);
				for(NodePointer v:entries) {
					v.toBytes(buf);
					--cn;
				}
				assert cn == 0;
				--count;
			}
			assert count == 0;
			patchLength(buf, mark);
		}
		if (lockTable != null) {
			++fields;
			int mark = reserveLength(buf,1090072282);
			lockTable.toBytes(buf);
			patchLength(buf, mark);
		}
		if (ownerKeys != null) {
			++fields;
			int mark = reserveLength(buf,-403930311);
			int remain = ownerKeys.size();
			BufferCodec.putPackedInt(remain,buf);
			for(Map.Entry<ElementKey, RecordEntry[]> entry:ownerKeys.entrySet()) {
				ElementKey key = entry.getKey();
				RecordEntry[] entries = entry.getValue();
				key.toBytes(buf);
				BufferCodec.putPackedInt(entries.length, buf);
				for(RecordEntry v:entries)
					v.toBytes(buf);
				--remain;
			}
			assert remain == 0;
			patchLength(buf, mark);
		}
		if (metadata != null) {
			++fields;
			int mark = reserveLength(buf,-408302883);
			metadata.toBytes(buf);
			patchLength(buf, mark);
		}
		writeCountedExtras(buf, fields, jump, ver);;
		return ver+1;
	}
}
