/*
 * Record holding two maps: one from a member card to a group clearance entry key, and one from
 * that entry key to the versioned key used to fetch the clearance element. addClearance fills both
 * maps together. fetchGroupClearances starts one request per entry of the second map and queues a
 * cleanup transaction for entries whose element never existed. resolveClearance returns a cached
 * clearance, or runs a creation transaction and then rereads the map. readFieldCount and
 * writeFieldCount serialize both maps as tagged, length-prefixed fields after the superclass
 * fields.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearanceMap2 extends AbstractRecord2 implements Cloneable {
  private static final Logger log = LoggerFactory.getLogger(ClearanceMap2.class);
  /**
   * Maps a member card to its group clearance entry key; null until addClearance or
   * deserialization creates it.
   */
  private HashMap<ElementKey, ElementKey> clearancesByKey;
  /**
   * Maps a clearance entry key to the versioned key used to fetch that clearance; addClearance
   * fills it in step with clearancesByKey.
   */
  private HashMap<ElementKey, VersionedKey> groupsByKey;

  /**
   * Returns a new list copied from the map values, so callers may change it; returns an empty
   * immutable list when no map exists yet.
   */
  public List<ElementKey> getClearances() {
    if (clearancesByKey != null) {
      return new ArrayList<ElementKey>(clearancesByKey.values());
    } else {
      return Collections.emptyList();
    }
  }

  public ElementKey getClearance(ElementKey anonymousGroupCard) {
    return clearancesByKey != null ? clearancesByKey.get(anonymousGroupCard) : null;
  }

  public VersionedKey getGroupClearance(ElementKey card) {
    return groupsByKey != null ? groupsByKey.get(card) : null;
  }

  /**
   * Blocks on each started retrieval in turn. An element that never existed is collected for
   * cleanup instead of failing the call; any other error is logged and that entry skipped, so the
   * result can be shorter than groupsByKey.
   */
  public List<DerivedRelation> fetchGroupClearances(MetaStore store, GroupElement group) {
    List<AsyncResult<DerivedRelation>> retrievals = startRetrievals(store, group);
    List<DerivedRelation> result = new ArrayList<DerivedRelation>();
    List<ElementKey> dereferencedGroupsToCleanup = new ArrayList<ElementKey>();
    for (AsyncResult<DerivedRelation> retrieval : retrievals) {
      try {
        result.add(retrieval.get());
      } catch (ElementNeverExistedException ee) {
        log.info("Group clearance list need to be cleaned : " + ee.getMessage());
        ElementKey groupCard = retrieval.getSource().getElement();
        dereferencedGroupsToCleanup.add(groupCard);
      } catch (Throwable cause) {
        log.error("Unexpected error while retrieving a GroupClearanceList element", new Exception(cause));
      }
    }
    // One cleanup transaction covers all dead entries, and it is not awaited, so the maps can
    // still hold those entries when this returns.
    if (dereferencedGroupsToCleanup.size() > 0) {
      ElementKey[] cards = dereferencedGroupsToCleanup.toArray(new ElementKey[0]);
      new ClearanceCleanupTransaction(group, cards).registerNonBlocking();
    }
    return result;
  }

  /**
   * Sends every request before any is awaited, so the retrievals overlap. Each request uses the
   * group's entry with the clearance key as source and the versioned key as destination. Returns
   * an empty list when groupsByKey is null.
   */
  protected List<AsyncResult<DerivedRelation>> startRetrievals(MetaStore store, GroupElement group) {
    RequestHelper requestHelper = new RequestHelper();
    List<AsyncResult<DerivedRelation>> results = new ArrayList<AsyncResult<DerivedRelation>>();
    if (groupsByKey != null) {
      for (Map.Entry<ElementKey, VersionedKey> entry : groupsByKey.entrySet()) {
        KeyPair source = new KeyPair(group.getEntry(), entry.getKey());
        EntryHolder destination = new EntryHolder(entry.getValue(), entry.getKey());
        results.add(requestHelper.sendRequest(store, source, destination));
      }
    }
    return results;
  }

  /**
   * Creates the maps lazily and records one clearance in both: card to entry key, then entry key
   * to versioned key. A second call for the same card replaces its entry key but leaves the old
   * entry key in groupsByKey.
   */
  public void addClearance(ElementKey myCard, DerivedRelation groupClearanceList) {
    if (clearancesByKey == null) clearancesByKey = new HashMap<ElementKey, ElementKey>();
    if (groupsByKey == null) groupsByKey = new HashMap<ElementKey, VersionedKey>();
    clearancesByKey.put(myCard, groupClearanceList.getEntry());
    groupsByKey.put(groupClearanceList.getEntry(), groupClearanceList.getKey());
  }

  /**
   * A cached clearance returns at once. Otherwise this blocks to fetch the card's group record
   * from the group's host, then runs a creation transaction and waits for it.
   */
  public ElementKey resolveClearance(GroupElement group, ElementKey myCard) throws Exception {
    ElementKey clearance = getClearance(myCard);
    if (clearance != null) {
      return clearance;
    }
    KeyPair cardProvider = new KeyPair(myCard);
    RequestHelper requestHelper = new RequestHelper();
    GroupRecord contactEntryHolder =
        (GroupRecord) requestHelper.sendRequest(group.getHost(), cardProvider).get();
    try {
      Transaction context = new CreateGroupClearanceTransaction(group, contactEntryHolder);
      context.registerNonBlocking();
      context.awaitCompletion();
    } catch (ContextualException cex) {
      log.info("Retry in progress because of " + cex.getMessage());
      try {
        cex.getContext().awaitCompletion();
      } catch (Exception ex) {
        log.error("Previous error : ", cex);
        throw ex;
      }
    }
    // Read again after the transaction finished; the result is null if nothing added an entry for
    // this card.
    clearance = getClearance(myCard);
    return clearance;
  }

  /**
   * Each argument is matched against the values of clearancesByKey (the entry keys), not its keys,
   * and the first card mapped to it is dropped; the same key is then removed from groupsByKey.
   * Expects both maps to exist already.
   */
  public void removeClearances(ElementKey... contacts) {
    for (ElementKey cardToRemove : contacts) {
      ElementKey anonMember = null;
      for (ElementKey candidate : clearancesByKey.keySet()) {
        if (cardToRemove.equals(clearancesByKey.get(candidate))) {
          anonMember = candidate;
          break;
        }
      }
      if (anonMember != null) {
        clearancesByKey.remove(anonMember);
      }
      groupsByKey.remove(cardToRemove);
    }
  }

  /**
   * Returns PRIVATE_WITH_SHARED_SUBS as soon as one fetched clearance reports the container as
   * visited; no match, or any exception, gives PRIVATE.
   */
  public ShareType getVisibility(SharedFolder container) {
    try {
      MetaStore mcontainer = container.getHost();
      GroupElement folder = (GroupElement) container.getSessionItem();
      List<DerivedRelation> clearanceList = fetchGroupClearances(mcontainer, folder);
      for (DerivedRelation clearanceElement : clearanceList) {
        if (clearanceElement.isVisited(container)) {
          return ShareType.PRIVATE_WITH_SHARED_SUBS;
        }
      }
    } catch (Exception cause) {
      log.error("Unexpected exception. Visibility set to private.", new Exception(cause));
    }
    return ShareType.PRIVATE;
  }

  @Override
  public short getType() {
    return 0x169;
  }

  /**
   * Reads the superclass fields, then a count byte followed by that many fields. Each field starts
   * with a two-byte unsigned size and an int tag. The two known tags rebuild groupsByKey and
   * clearancesByKey, and any other tag goes to addExtra. readExtra gets each field's start
   * position and size. Returns one more than the superclass count.
   */
  @Override
  public int readFieldCount(ByteBuffer source) {
    int savedFieldCount = super.readFieldCount(source);

    // The count is a signed byte, so a stored value above 127 reads as negative and the loop reads
    // no fields.
    byte sizeFieldCount = source.get();  // size
    for (int i = 0; i < sizeFieldCount; i++) {
      int size = BufferCodec.readUnsignedShort(source);
      int varType = source.getInt();

      int initial = source.position();
      switch (varType) {
        case 0x25A30F1F:
          int keyGroupMapSize = BufferCodec.readPackedInt(source);
          // Rejects a negative count, or one above the bytes remaining, before allocating, so a
          // corrupt count cannot size a huge map.
          if (keyGroupMapSize < 0 || keyGroupMapSize > source.remaining()) {
            throw new BufferUnderflowException();
          }
          groupsByKey = new HashMap<ElementKey, VersionedKey>(keyGroupMapSize);
          for (int j = 0; j < keyGroupMapSize; j++) {
            ElementKey eKey = ElementKey.readKey(source);
            VersionedKey vKey = VersionedKey.read(source);
            groupsByKey.put(eKey, vKey);
          }
          break;

        case 0x312C2EB9:
          int keyKeyMapSize = BufferCodec.readPackedInt(source);
          if (keyKeyMapSize < 0 || keyKeyMapSize > source.remaining()) {
            throw new BufferUnderflowException();
          }
          clearancesByKey = new HashMap<ElementKey, ElementKey>(keyKeyMapSize);
          for (int j = 0; j < keyKeyMapSize; j++) {
            ElementKey eKey = ElementKey.readKey(source);
            ElementKey clearanceKey = ElementKey.readKey(source);
            clearancesByKey.put(eKey, clearanceKey);
          }
          break;

        default:
          addExtra(source, size, varType, savedFieldCount);
      }
      readExtra(source, initial, size, varType);
    }
    return savedFieldCount + 1;
  }

  /**
   * Mirrors readFieldCount: reserves the count byte, writes each non-null map as a tagged field
   * whose length is patched after its entries, then passes the count to writeCountedExtras. A null
   * map is left out and reads back as null; an empty map is written with count zero and reads back
   * empty.
   */
  @Override
  public int writeFieldCount(ByteBuffer destination) {
    int newFieldCount = super.writeFieldCount(destination);

    byte sizeFieldCount = 0;

    int sizeFieldCountPosition = reserveByte(destination);

    if (groupsByKey != null) {
      sizeFieldCount ++;

      int sizeFieldPosition = reserveLength(destination, 0x25A30F1F);

      // The counter drops once per entry, so the assert confirms that the number of entries
      // written equals the packed size.
      int keyGroupMapSize = groupsByKey.size();
      BufferCodec.putPackedInt(keyGroupMapSize, destination);
      for (Map.Entry<ElementKey, VersionedKey> entry : groupsByKey.entrySet()) {
        ElementKey eKey = entry.getKey();
        VersionedKey vKey = entry.getValue();
        eKey.toBytes(destination);
        vKey.toBytes(destination);
        keyGroupMapSize--;
      }
      assert keyGroupMapSize == 0;
      patchLength(destination, sizeFieldPosition);
    }

    if (clearancesByKey != null) {
      sizeFieldCount ++;

      int sizeFieldPosition = reserveLength(destination, 0x312C2EB9);

      int keyKeyMapSize = clearancesByKey.size();
      BufferCodec.putPackedInt(keyKeyMapSize, destination);
      for (Map.Entry<ElementKey, ElementKey> entry : clearancesByKey.entrySet()) {
        ElementKey eKey = entry.getKey();
        ElementKey vKey = entry.getValue();
        eKey.toBytes(destination);
        vKey.toBytes(destination);
        keyKeyMapSize--;
      }
      assert keyKeyMapSize == 0;
      patchLength(destination, sizeFieldPosition);
    }

    writeCountedExtras(destination, sizeFieldCount, sizeFieldCountPosition, newFieldCount);

    return newFieldCount + 1;
  }
}
