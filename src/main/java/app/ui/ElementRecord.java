package app.ui;

import java.nio.ByteBuffer;

/**
 * The record a new company element is certified with: the company's name and the activation code it was created with, created by the root account under the company's key.
 */
public class ElementRecord extends RecordBase {

  public ElementRecord(ActivationCode plan, DefaultName company, ElementKey key, ElementKey creator, boolean flag) {
    super(creator, key);
    this.plan = plan;
    this.company = company;
    this.flag = flag;
  }

  public ElementRecord() {
  }

  /** The activation code the company is created with. */
  public ActivationCode getPlan() {
    return plan;
  }

  /** The name of the company this record creates. */
  public DefaultName getIeRecord() {
    return company;
  }

  @Override
  public short getType() {
    return 1428;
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
        case 3443497: {
          plan = ActivationCode.read(in);
          break;
        }
        case 950484093: {
          company = DefaultName.fromBuffer(in);
          break;
        }
        case 3145580: {
          flag = in.get() != 0;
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
    if (plan != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 3443497);
      plan.toBytes(out);
      patchLength(out, lenPos);
    }
    if (company != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 950484093);
      company.toBytes(out);
      patchLength(out, lenPos);
    }
    fieldCountDelta++;
    int flagPos = reserveLength(out, 3145580);
    out.put((byte) (flag ? 1 : 0));
    patchLength(out, flagPos);
    writeCountedExtras(out, fieldCountDelta, fieldCountPos, i);
    return i + 1;
  }

  private ActivationCode plan;
  private DefaultName company;
  private boolean flag;
}
