package app.ui;

import java.nio.ByteBuffer;

/**
 * The record a new group is certified with: its name, the company it belongs to and the public key of its key pair, created by the root account under the group's key.
 */
public class OwnedRecord2 extends RecordBase {

  public OwnedRecord2(LongFileName name, ElementKey key, ElementKey company, ElementKey creator, PublicKey publicKey) {
    super(creator, key);
    this.name = name;
    this.company = company;
    this.publicKey = publicKey;
  }

  public OwnedRecord2() {
  }


  @Override
  public short getType() {
    return 1427;
  }

  @Override
  public int readFieldCount(ByteBuffer in) {
    int i = super.readFieldCount(in);
    byte extCount;
    for (extCount = in.get(); extCount-- > 0;) {
      int keyLen = BufferCodec.readUnsignedShort(in);
      int key = in.getInt();
      int fieldEnd = in.position();
      switch (key) {
        case 3373707: {
          name = LongFileName.readLongName(in);
          break;
        }
        case 950484093: {
          company = ElementKey.readKey(in);
          break;
        }
        case 1446899510: {
          publicKey = PublicKey.read(in);
          break;
        }
        default: {
          addExtra(in, keyLen, key, i);
          break;
        }
      }
      readExtra(in, fieldEnd, keyLen, key);
    }
    return i + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer out) {
    int i = super.writeFieldCount(out);
    byte fieldCountDelta = 0;
    int fieldCountPos = reserveByte(out);
    if (name != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 3373707);
      name.toBytes(out);
      patchLength(out, lenPos);
    }
    if (company != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 950484093);
      company.toBytes(out);
      patchLength(out, lenPos);
    }
    if (publicKey != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 1446899510);
      publicKey.toBytes(out);
      patchLength(out, lenPos);
    }
    writeCountedExtras(out, fieldCountDelta, fieldCountPos, i);
    return i + 1;
  }

  private LongFileName name;
  private ElementKey company;
  private PublicKey publicKey;
}
