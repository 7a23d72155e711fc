/*
 * A BaseResponse built from a ByteBuffer that reports type 1808 instead of 1806.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CompanyQueryResponse extends BaseResponse {

  public CompanyQueryResponse(ByteBuffer buffer) {
    super(buffer);
  }

  @Override
  public short getType() {
    return 1808;
  }

}
