/*
 * A BaseResponse built only from a ByteBuffer, reporting type 1810.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ResponseWithBuffer extends BaseResponse {
  public ResponseWithBuffer(ByteBuffer buffer) {
    super(buffer);
  }

  @Override
  public short getType() {
    return 1810;
  }
}
