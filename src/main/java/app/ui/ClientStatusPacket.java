/*
 * Response packet that relies on BaseResponse for its buffer decoding and reports type code 1807.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ClientStatusPacket extends BaseResponse {

  public ClientStatusPacket(ByteBuffer buf) {
    super(buf);
  }

  public ClientStatusPacket() {
    super();
  }

  @Override
  public short getType() {
    return 1807;
  }
}
