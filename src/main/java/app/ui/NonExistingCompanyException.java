/*
 * Error naming a company, carried as a DefaultName in its custom data. The no-argument constructor
 * fills in DefaultName.UNSPECIFIED so that writeCustomData has a name to write. Reading takes the
 * name from the buffer whatever dataSize says. Both message methods use the same key, one in the
 * default locale and one through Messages.getString.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NonExistingCompanyException extends SerializableException
{
    public NonExistingCompanyException()
    {
      this(DefaultName.UNSPECIFIED);
    }

    public NonExistingCompanyException(DefaultName company0)
    {
        company = company0;
    }

    public NonExistingCompanyException(ByteBuffer buffer)
    {
        super(buffer);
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
        return 1841;
    }

    public String getMessage()
    {
        return Messages.translate("NonExistingCompanyException.Message", LocaleConstants.DEFAULT, company);
    }

    @Override
    public String getLocalizedMessage()
    {
        return Messages.getString("NonExistingCompanyException.Message", company);
    }

    private DefaultName company;

}
