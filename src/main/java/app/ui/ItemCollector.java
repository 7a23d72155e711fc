/*
 * A serializable target finder with two roles. Walking forward from the root key it was built
 * with, it supplies that FileItem's parent keys as the next targets. Walking backward, it records
 * the author key of each Comment it visits. The collected KeyPairs are the one field it writes and
 * reads in its record encoding, under a fixed field id, and the base class preserves unknown
 * fields as extras.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ItemCollector extends TargetFinder
  {

    /**
     * Author keys gathered on the backward pass; it is a HashSet, so an author seen twice is kept
     * once.
     */
    private HashSet<KeyPair> syncInfos;
    private ElementKey rootId;

    public ItemCollector(ElementKey rootId)
    {
      this.rootId = rootId;
      this.syncInfos = new HashSet<KeyPair>();
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean forward)
    {
      // Only the root element is expanded going forward; any other forward element yields no
      // targets.
      if (forward && element.getEntry().equals(rootId))
      {
        FileItem node = (FileItem) element;
        ElementKey[] parents = node.getParents();
        if (parents == null)
        {
          return null;
        }

        ArrayList<ElementKey> list = new ArrayList<ElementKey>();
        // The counter is tested after each add, with a post-decrement, so the list holds at most
        // 101 parents: it reads 100 at the first add and 0 at the 101st, where the break fires.
        int remainingSlots = 100;
        for (ElementKey eid : parents)
        {
          list.add(eid);
          if (remainingSlots-- <= 0)
          {
            break;
          }
        }
        return list;
      }
      if (!forward)
      {
        // Every element on the backward pass is cast to Comment, so any other type there throws
        // ClassCastException.
        Comment comm = (Comment) element;
        syncInfos.add(new KeyPair(comm.getAuthorKey()));
      }
      return null;
    }

    @Override
    public void fail(ElementException e)
    {
      // noop
    }

    @Override
    public LockMode lockModeOf(Element2 element)
    {
      return LockMode.NONE;
    }

    @Override
    public short getType()
    {
      return 1421;
    }

    /**
     * Leaves rootId and syncInfos null; readFieldCount restores only syncInfos, so an instance
     * built this way has no root key.
     */
    public ItemCollector()
    {
    }

    @Override
    public int readFieldCount(ByteBuffer recordBuffer)
    {
      int basePosition = super.readFieldCount(recordBuffer);
      // A count byte precedes the fields, and each field is a two-byte unsigned length, a
      // four-byte id, then its payload; ids not matched below go to addExtra.
      byte fieldCount = recordBuffer.get();
      for (int i = 0; i < fieldCount; i++)
      {
        int length = BufferCodec.readUnsignedShort(recordBuffer);
        int id = recordBuffer.getInt();
        int startPos = recordBuffer.position();
        switch (id)
        {
          case -646508472:
            int siCount = BufferCodec.readPackedInt(recordBuffer);
            // The set is replaced rather than merged, so keys collected before the read are
            // dropped.
            this.syncInfos = new HashSet<KeyPair>(siCount);
            for (int j = 0; j < siCount; j++)
            {
              KeyPair si = KeyPair.read(recordBuffer);
              this.syncInfos.add(si);
            }
            break;
          default:
            addExtra(recordBuffer, length, id, basePosition);
            break;
        }
        readExtra(recordBuffer, startPos, length, id);
      }

      int skip = 1;
      // Returns the base class's value plus one, the size of the count byte read here.
      return basePosition + skip;
    }

    @Override
    public int writeFieldCount(ByteBuffer recordBuffer)
    {
      int basePosition = super.writeFieldCount(recordBuffer);
      byte fieldCount = 0;
      // A byte is reserved for the field count, which writeCountedExtras fills in once the extras
      // are counted.
      int countPos = reserveByte(recordBuffer);
      if (this.syncInfos != null)
      {
        fieldCount++;
        // reserveLength writes the field id and leaves a length slot that patchLength fills after
        // the payload is written.
        int offset = reserveLength(recordBuffer, -646508472);
        int binSize = syncInfos.size();
        BufferCodec.putPackedInt(binSize, recordBuffer);
        for (KeyPair syncInfo : syncInfos)
        {
          syncInfo.toBytes(recordBuffer);
          // binSize counts down once per key, so the assert confirms exactly size() keys were
          // written.
          binSize--;
        }
        assert (binSize == 0);
        patchLength(recordBuffer, offset);
      }

      writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

      return basePosition + 1;
    }
  }
