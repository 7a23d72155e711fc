/*
 * Exception carrying a company id and two activation codes, whose text comes from the message key
 * CompanyAlreadyRedeemedCodeException.Message with those three values as arguments.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CompanyAlreadyRedeemedCodeException extends SerializableException {
  private DefaultName companyId;
  private ActivationCode firstCode, secondCode;

  public CompanyAlreadyRedeemedCodeException() {
  }

  public CompanyAlreadyRedeemedCodeException(ByteBuffer buffer) {
    super(buffer);
  }

  /**
   * getMessage always renders with LocaleConstants.DEFAULT, while getLocalizedMessage goes through
   * Messages.getString; both pass companyId, firstCode and secondCode in the same order.
   */
  @Override
  public String getMessage() {
    return Messages.translate("CompanyAlreadyRedeemedCodeException.Message",
        LocaleConstants.DEFAULT, new Object[] {companyId, firstCode, secondCode});
  }

  @Override
  public String getLocalizedMessage() {
    return Messages.getString("CompanyAlreadyRedeemedCodeException.Message", companyId, firstCode,
        secondCode);
  }

  @Override
  public short getType() {
    return 1843;
  }
}
