/*
 * Message body carrying one optional element key, which process passes to a GroupUpdatable. The
 * buffer constructor reads the presence byte and key that toBytes writes after the superclass
 * part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileNameBody extends AbstractMessage2 {

  private ElementKey elementKey;

  public FileNameBody(ElementKey fileRef) {
    super();
    this.elementKey = fileRef;
  }

  @Override
  public void process(Object listener) {
    ((GroupUpdatable) listener).onGroupChanged(elementKey);
  }

  @Override
  public byte getType() {
    return (byte) 0x55;
  }

  public FileNameBody(ByteBuffer source) {
    super(source);
    assert source != null;

    // Zero leaves the key null; any other value means a key follows.
    if (source.get() == 0) {
      elementKey = null;
    } else {
      elementKey = ElementKey.readKey(source);
    }
  }

  @Override
  public void toBytes(ByteBuffer destination) {
    super.toBytes(destination);
    assert destination != null;
    if (elementKey == null) {
      destination.put((byte) 0);
    } else {
      destination.put((byte) 0x1);
      elementKey.toBytes(destination);
    }

  }

  @Override
  public String toString() {
    String superString = super.toString();
    superString += "\t\telementkey0: " + elementKey + "\n";
    return superString;
  }

}
