/*
 * Serializable error carrying a company's DefaultName as its custom data, written by
 * writeCustomData and read back by skipCustomData, which ignores the declared size. Both message
 * methods format the same message key with the company, getMessage through Messages.translate in
 * the default locale and getLocalizedMessage through Messages.getString.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class CompanyNameTakenException extends SerializableException
{
    public CompanyNameTakenException(DefaultName company)
    {
        this.company = company;
    }

    public CompanyNameTakenException(ByteBuffer buffer)
    {
        super(buffer);
    }

    public CompanyNameTakenException()
    {
    }

  @Override
  protected void skipCustomData(ByteBuffer buffer, int dataSize)
    {
        company = DefaultName.fromBuffer(buffer);
    }

  @Override
  protected void writeCustomData(ByteBuffer buffer)
    {
        company.toBytes(buffer);
    }

    public short getType()
    {
        return 1840;
    }

    public DefaultName getCompany()
    {
        return company;
    }

    public String getMessage()
    {
        return Messages.translate("CompanyNameHasBeenTakenException.Message", LocaleConstants.DEFAULT, company);
    }

    @Override
    public String getLocalizedMessage()
    {
        return Messages.getString("CompanyNameHasBeenTakenException.Message", company);
    }

    private DefaultName company;
}
