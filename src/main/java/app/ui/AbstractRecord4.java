/*
 * Adds nothing to AbstractProcessableMessage; both constructors and toBytes pass straight through
 * to it.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractRecord4 extends AbstractProcessableMessage {
  public AbstractRecord4() {
    super();
  }
  
  public AbstractRecord4(ByteBuffer ain) {
    super(ain);
  }
  
  public void toBytes(ByteBuffer out) {
    super.toBytes(out);
  }
}
