/*
 * Record that maps keys to partner keys, fetches the DerivedRelation for a pair on demand and
 * checks access against its entries. Keys whose refresh failed stay in the map but go into
 * failedKeys, and every query except keyIterator, putClearance and getClearance skips them. Each
 * fetch goes through RequestHelper with a ClearanceFileVisitor, so the relation returned carries
 * the Room. Refreshing walks each relation's access entries and their parent chains and records
 * the results in the SharingRegistry. The map is written and read as one tagged iterable field.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearanceMap extends AbstractRecord2 {
    private static final Logger log = LoggerFactory.getLogger(ClearanceMap.class);

    /**
     * Created on first use by getClearances. The field is read directly where a null map must stay
     * null: refresh returns early and writeFieldCount omits the field. readFieldCount replaces it
     * outright.
     */
    private HashMap<ElementKey,ElementKey> clearances;
    /**
     * This class only adds to this set, so a key stays excluded until the object is rebuilt.
     */
    Set<ElementKey> failedKeys=new HashSet<ElementKey>();

    /**
     * Synchronized so two concurrent first calls cannot each create a map and lose one side's
     * puts.
     */
    private synchronized HashMap<ElementKey,ElementKey> getClearances() {
        if(clearances==null)
            clearances=new HashMap<ElementKey,ElementKey>();
        return clearances;
    }

    public Iterator<ElementKey> keyIterator() {
        Map<ElementKey,ElementKey> clearances=getClearances();
        return new FilteredIterator(this, clearances.keySet().iterator());
    }

    /**
     * Counts keys that are neither failed nor in processing. For example, 5 keys with 1 failed and
     * 2 others in processing gives 2. A null processing set skips that step.
     */
    public int countPending(Set<ElementKey> processing) {
        Set<ElementKey> calculated=new HashSet<ElementKey>(getClearances().keySet());
        calculated.removeAll(failedKeys);
        if(processing!=null)
            calculated.removeAll(processing);
        return calculated.size();
    }

    public void putClearance(ElementKey fk, ElementKey ck) {
        getClearances().put(fk, ck);
    }

    /**
     * Returns null when the key has no entry. Otherwise it blocks on the request until the
     * relation arrives.
     */
    public DerivedRelation getClearance(MetaStore ms, Room gt, ElementKey fk) throws Exception {
        ElementKey ck=getClearances().get(fk);
        DerivedRelation clearance=null;
        if(ck!=null) {
            RequestHelper ph=new RequestHelper();
            clearance=(DerivedRelation) ph.sendRequest(ms, new KeyPair(fk, ck), new ClearanceFileVisitor(this, gt)).get();
        }
        return clearance;
    }

    /**
     * The relation is fetched before the failed check, so a request is still sent for a failed
     * key, but the result is then false.
     */
    public boolean hasAccess(MetaStore ms, Room gt, ElementKey fk, ElementKey ek) throws Exception {
        DerivedRelation clearance = getClearance(ms, gt, fk);
        if(clearance==null)
            return false;
        else return clearance.findEntry(ek)!=null && !failedKeys.contains(fk);
    }

    /**
     * Duplicates are removed with List.contains, so the cost grows with the square of the number
     * of distinct groups.
     */
    public Collection<ElementKey> collectGroups(MetaStore ms, Room gt) throws Exception {
        List<ElementKey> result=new ArrayList<ElementKey>();
        for (ElementKey k : getClearances().keySet()) {
            if(!failedKeys.contains(k)) {
                DerivedRelation clearance = getClearance(ms, gt, k);
                if(clearance.getCachedResult()!=null)
                    if(!result.contains(clearance.getCachedResult().getKey()))
                        result.add(clearance.getCachedResult().getKey());
            }
        }
        return result;
    }

    public boolean hasClearance(ElementKey ek) {
        return getClearances().containsKey(ek) && !failedKeys.contains(ek);
    }

    /**
     *
     * @param key
     * @return the group key if the given file key is managed by one of the
     *      (multiple) group clearances registered here
     */
    public ElementKey getClearanceFor(ElementKey key) {
        ElementKey ret=null;

        if(hasClearance(key))
            ret=getClearances().get(key);

        return ret;
    }

    public void onGroupChanged(GroupElement gs) {
        MetaStore ms=gs.getHost();
        Room gt=gs.getAccount();
        ElementKey uk=gs.getEntry();

        // The key is looked up by the group's entry key. Only that one key is refreshed, and the
        // removables list is discarded, so a failure here does not add it to failedKeys.
        ElementKey fk=getClearanceFor(uk);

        if(fk!=null)
            refreshOne(ms, new RequestHelper(), new ClearanceFileVisitor(this, gt), gt.getSession().getRoster(), new ArrayList<ElementKey>(), uk);
    }

    public DerivedRelation fetchClearances(MetaStore ms, Room gt, KeyPair fk) throws Exception {
        RequestHelper ph=new RequestHelper();
        DerivedRelation clearance=(DerivedRelation) ph.sendRequest(ms, fk, new ClearanceFileVisitor(this, gt)).get();
        if(clearance==null)
            return null;

        // Unlike refreshOne, this request is not waited on.
        if(clearance.getCachedResult()!=null)
            ph.sendRequest(ms, new KeyPair(clearance.getCachedResult().getKey()), new ClearanceAclVisitor(this, clearance.getCachedResult().getElement()));

        {
            SharedFolder sf=null;

            KeyPair mlo= null;
            for(AccessEntry entry : clearance.getEntries()) {
                ElementKey owner=entry.getPrincipal();
                AsyncResult pending=ph.sendRequest(ms, new KeyPair(fk.getOwner(), owner), entry);
                sf=(SharedFolder) pending.get();
                int iter=0;
                // follow the parent chain, at most 100 steps
                while(iter++<100 && sf!=null && !(sf.getElementKey()).isLinkLike()) {
                    owner=sf.getPeerKey();
                    VersionedKey uro=sf.getParent().getKey();
                    pending=ph.sendRequest(ms, new KeyPair(fk.getOwner(), owner), new ReadableFileLoader(owner, uro));
                    sf=(SharedFolder) pending.get();
                }
            }
        }
        return clearance;
    }

    public void refresh(MetaStore ms, Room gt) {
        RequestHelper ph=new RequestHelper();
        ElementProcessor ancestorInjector=new ClearanceFileVisitor(this, gt);

        // Tests the field itself so a map that was never created is not created here.
        if(clearances==null) return;
        ShareManager sm=gt.getSession().getRoster();
        List<ElementKey> removables=new ArrayList<ElementKey>();
        for (ElementKey fk : getClearances().keySet()) {
            refreshOne(ms, ph, ancestorInjector, sm, removables, fk);
        }
        // Keys are marked failed only after every key has been tried, so one failure does not
        // affect the others in the same pass.
        for (ElementKey k : removables) {
            failedKeys.add(k);
        }
    }

    /**
     * A key counts as good as soon as any one entry finishes its parent walk. If the entry list is
     * empty or every entry fails, the finally block adds the key to removables. Any other
     * exception from an entry also hits the finally block before the outer catch, so the key can
     * be added twice; failedKeys is a set, so this is harmless.
     */
    private void refreshOne(MetaStore ms, RequestHelper rh, ElementProcessor ancestorInjector, ShareManager sm, List<ElementKey> removables, ElementKey fk) {
        ElementKey ck = getClearances().get(fk);
        try {
            DerivedRelation clearance=(DerivedRelation) rh.sendRequest(ms, new KeyPair(fk, ck), ancestorInjector).get();
            if(clearance==null)
                return;

            SharingRegistry r=sm.getFolderHolder(fk);

            if(clearance.getCachedResult()!=null)
                rh.sendRequest(ms, new KeyPair(clearance.getCachedResult().getKey()), new ClearanceAclVisitor(this, clearance.getCachedResult().getElement())).get();

            KeyPair mlo= null;
            boolean ok=false;
            try {
	            SharedFolder sf=null;
	            for(AccessEntry entry : clearance.getEntries()) {
	            	try {
		                ElementKey owner=entry.getPrincipal();
		                AsyncResult pending=rh.sendRequest(ms, new KeyPair(fk, owner), entry);
		                sf=(SharedFolder) pending.get();
		                log.debug("" + (sf==null ? null : sf.getDescription()));
		                // The entry's own slot is recorded before its chain is followed, so it is
		                // kept even if a later step fails.
		                r.putSlot(owner, entry);
		                int iter=0;
		                // follow the parent chain, at most 100 steps
		                while(iter++<100 && sf!=null && !(sf.getElementKey()).isLinkLike()) {
		                    owner=sf.getPeerKey();
		                    VersionedKey uro=sf.getParent().getKey();
		                    pending=rh.sendRequest(ms, new KeyPair(fk, owner), new ReadableFileLoader(owner, uro));
		                    // The parent record is registered before waiting on the load that was
		                    // just sent.
		                    r.addRecord(owner, new KeyPair(fk, owner), sf.getEntry(), uro);
		                    sf=(SharedFolder) pending.get();
		                    log.debug("" + (sf==null ? null : sf.getDescription()));
		                }
		                ok=true;
	            	} catch(ElementSuspendedException ge) {
	            		log.warn("A group clearance seems to have been removed : " + ge.getMessage());
	            	} catch (ElementDeletedException ede) {
	            		log.warn("A folder seems to have been deleted. " + ede.getMessage());
	            	}
	            }
            } finally {
            	if(!ok) removables.add(fk);
            }
        } catch(Exception ex) {
            log.error("Unable to retrieve the clearances for the group : ", ex);
            removables.add(fk);
        }
    }

    @Override
	public short getType() {
		return 360;
	}

	@Override
	public int readFieldCount(ByteBuffer bb) {
		// Reads a one-byte count of iterable fields after the indexed ones. Each field has an
		// unsigned-short size and an int tag, then its body. The clearance tag holds a packed-int
		// pair count followed by that many key pairs. Any other tag is kept through addExtra.
		// readExtra gets the body start and size after every field. The result adds one for this
		// iterable group.
		int indexedFields = super.readFieldCount(bb);
		byte iterableFields = bb.get();
		for(int i = 0; i < iterableFields; i++) {
			int size = BufferCodec.readUnsignedShort(bb);
			int order = bb.getInt();
			int position = bb.position();
			switch(order) {
			case -2096200767 :
				int mapSize = BufferCodec.readPackedInt(bb);
				clearances = new HashMap<ElementKey, ElementKey>(mapSize);
				for(int j = 0; j < mapSize; j++) {
					ElementKey gk = ElementKey.readKey(bb);
					ElementKey fk = ElementKey.readKey(bb);
					clearances.put(gk, fk);
				}
				break;
			default:
				addExtra(bb, size, order, indexedFields);
			}
			readExtra(bb, position, size, order);
		}
		return indexedFields + 1;

	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {
		// Writes a placeholder byte for the field count, then the map (if any) under its tag with
		// a length that is patched afterwards. cNeeded is 0 or 1.
		int indexedFields = super.writeFieldCount(bb);
		byte cNeeded = 0;
		int compensation = reserveByte(bb);
		if (null != clearances) {
			cNeeded++;
			int lengthPointer = reserveLength(bb, -2096200767);
			int size = clearances.size();
			BufferCodec.putPackedInt(size, bb);
			for (Map.Entry<ElementKey, ElementKey> e : clearances.entrySet()) {
				ElementKey gk = e.getKey();
				ElementKey fk = e.getValue();
				gk.toBytes(bb);
				fk.toBytes(bb);
				// Counts down entries as they are written, so the assert checks that the iteration
				// matched the size written up front.
				size--;
			}
			assert size == 0;
			patchLength(bb, lengthPointer);
		}
		writeCountedExtras(bb, cNeeded, compensation, indexedFields);
		return indexedFields + 1;
	}
}
