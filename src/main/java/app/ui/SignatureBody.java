/*
 * Empty message body whose only effect is calling onReady on a Notifiable listener; its serialized
 * form is just the superclass part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureBody extends AbstractMessage2 {

  public SignatureBody() {
    super();
  }

  @Override
  public void process(Object listener) {
    ((Notifiable) listener).onReady();
  }

  @Override
  public byte getType() {
    return (byte) 0x19;
  }

  public SignatureBody(ByteBuffer source) {
    super(source);
    assert source != null;
  }

  @Override
  public void toBytes(ByteBuffer destination) {
    super.toBytes(destination);
    assert destination != null;

  }

  @Override
  public String toString() {
    return super.toString();
  }

}
