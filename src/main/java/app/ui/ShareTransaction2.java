/*
 * Transaction that adds a recipient key to a shared folder and drops pending keys whose elements
 * were deleted. The constructor probes each pending key with metaStore.requestMeta and keeps those
 * that fail with ElementDeletedException; doExecute, run on the folder from the context's first
 * argument, adds the recipient and then removes the kept keys. Only recipient, principal and flag
 * are tagged fields, so failedRecipients is not carried through serialization.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Add a user to the share list of a shared folder and drop pending keys of deleted elements.
 */
public class ShareTransaction2 extends Transaction {
  
  /**
   * The principal used to share the group.
   */
  @Deprecated
  private String principal;
  
  /**
   * The user key.
   */
  private KeyPair recipient;

  /**
   * Pending keys whose elements were deleted.
   */
  private ArrayList<KeyPair> failedRecipients;

  /**
   * Legacy flag.
   */
  @Deprecated
  private byte flag;
  
  public ShareTransaction2(SharedFolder group, KeyPair recipient, MetaStore metaStore) {
    super(group);
    this.recipient = recipient;
    this.failedRecipients = new ArrayList<KeyPair>();
    
    // Null or empty pending keys skip the probe and leave failedRecipients empty.
    if (group.getPendingKeys() != null && group.getPendingKeys().length > 0) {
      for (KeyPair pendingKey : group.getPendingKeys()) {
        try {
          // The call may throw this without declaring it.
          if (false) {
            throw (ElementException) null;
          }
          // The result is discarded; only whether the call throws matters.
          metaStore.requestMeta(null, pendingKey);
        } catch (ElementException e) {
          // Other ElementExceptions are ignored and keep the key. Example: pending {k1, k2} where
          // only k1 throws ElementDeletedException gives failedRecipients {k1}.
          if (e instanceof ElementDeletedException) {
            failedRecipients.add(pendingKey);
          }
        }
      }
    }
  }
  
  @Override
  protected boolean isSkippable() {
    return true;
  }
  
  @Override
  protected void doExecute(OperationContext context) {
    SharedFolder group = (SharedFolder) context.getArguments()[0];
    group.addSharedKey(recipient);
    // An instance rebuilt by the no-argument constructor has null here and removes nothing.
    if (failedRecipients != null) {
      group.removeKeys(failedRecipients);
    }
  }
  
  @Override
  public short getType() {
    return 233;
  }
  
  /**
   * Deserializer boot-strap.
   */
  public ShareTransaction2() {
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte fieldNum = buffer.get();

    for (int i = 0; i < fieldNum; i++) {
      int size = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int oldPos = buffer.position();
      switch (fieldId) {
        case 1945393873:
          recipient = KeyPair.read(buffer);
          break;
        case -1812041682:
          principal = BufferCodec.readChars(buffer);
          break;
        case 851559866:
          flag = BufferCodec.readByte(buffer);
          break;
        default:
          addExtra(buffer, size, fieldId, fieldCount);
          break;
      }
      readExtra(buffer, oldPos, size, fieldId);
    }
    return fieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fieldCount = super.writeFieldCount(buffer);

    byte fieldNum = 0;
    int mNum = reserveByte(buffer);
    if (recipient != null) {
      fieldNum++;
      int size = reserveLength(buffer, 1945393873);
      recipient.toBytes(buffer);
      patchLength(buffer, size);
    }
    if (principal != null) {
      fieldNum++;
      int size = reserveLength(buffer, -1812041682);
      BufferCodec.putChars(principal, buffer);
      patchLength(buffer, size);
    }
    // The flag is a primitive, so unlike the other fields it is written every time, even when
    // zero.
    fieldNum++;
    int size = reserveLength(buffer, 851559866);
    BufferCodec.putByte(flag, buffer);
    patchLength(buffer, size);

    writeCountedExtras(buffer, fieldNum, mNum, fieldCount);
    return fieldCount + 1;
  }
}
