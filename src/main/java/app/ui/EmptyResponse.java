/*
 * A BaseResponse that can be built empty or from a ByteBuffer, reporting type 1809.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EmptyResponse extends BaseResponse {
  public EmptyResponse() {
  }

  public EmptyResponse(ByteBuffer buffer) {
    super(buffer);
  }

  @Override
  public short getType() {
    return 1809;
  }

}
