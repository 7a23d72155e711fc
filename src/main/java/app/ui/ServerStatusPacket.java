/*
 * Packet decoded by SubErrorAException's buffer constructor and reporting type code 1845.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ServerStatusPacket extends SubErrorAException {

  public ServerStatusPacket(ByteBuffer buf) {
    super(buf);
  }

  @Override
  public short getType() {
    return 1845;
  }
}
