/*
 * Message body holding an optional array of relations, which process hands to an ItemListener3.
 * toBytes writes a presence byte, a packed count and each relation. The buffer constructor reads
 * them back, deserializing each relation through the generic record reader.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RelationBody extends AbstractMessage2 {

  private Relation[] relations;

  public RelationBody(Relation[] relations) {
    super();
    this.relations = relations;
  }

  @Override
  public void process(Object listener) {
    ((ItemListener3) listener).onItemsChanged(relations);
  }

  @Override
  public byte getType() {
    return (byte) 0x25;
  }

  public RelationBody(ByteBuffer source) {
    super(source);
    assert source != null;

    if (source.get() == 0) {
      relations = null;
    } else {
      int varSize = BufferCodec.readPackedInt(source);
      // Rejects a negative count, or one above the bytes remaining, before the array is allocated.
      if (varSize < 0 || varSize > source.remaining()) {
        throw new BufferUnderflowException();
      }
      relations = new Relation[varSize];
      for (int i = 0; i < varSize; i++) {
        // The cast expects each deserialized record in the list to be a Relation.
        Relation relation = (Relation) AbstractRecord2.deserialize(source);
        relations[i] = relation;
      }

    }
  }

  @Override
  public void toBytes(ByteBuffer destination) {
    super.toBytes(destination);
    assert destination != null;
    if (relations == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      BufferCodec.putPackedInt(relations.length, destination);
      for (Relation relation : relations) {
        relation.toBytes(destination);
      }

    }

  }

  @Override
  public String toString() {
    String superString = super.toString();
    if (relations != null) {
      superString += "\t\tRelation[" + relations.length + "]:\n";
      for (Relation relation : relations) {
        superString += "\t\t\tvar2: " + relation + "\n";
      }
    }
    return superString;
  }

}
