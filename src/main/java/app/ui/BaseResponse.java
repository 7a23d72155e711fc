/*
 * A SerializableException subclass that can be built empty or from a ByteBuffer and reports type
 * 1806.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BaseResponse extends SerializableException {
  public BaseResponse(ByteBuffer buffer) {
    super(buffer);
  }

  public BaseResponse() {
  }

  @Override
  public short getType() {
    return 1806;
  }
}
