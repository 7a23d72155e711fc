package app.ui;

import java.nio.ByteBuffer;

/**
 * A long filename must be at least 10 characters long unless it is localized.
 */
public class LongFileName extends ValidName
{
    /**
     * @throws NameTooShortException if the name is shorter than 10 characters and not localized
     */
    public LongFileName(String name, boolean isLocalized)
                    throws NameTooShortException, InvalidIdentityNameException
    {
        super(name);

        String localName = super.getName();
        // The length is checked on the name stored by the superclass, which may differ from the
        // argument passed in.
        if (!isLocalized && localName.length() < 10)
        {
            throw new NameTooShortException(10);
        }
    }

    protected LongFileName withName(String name) throws NameTooShortException, InvalidIdentityNameException
    {
        // Siblings are created as localized, so they skip the 10-character minimum.
        return new LongFileName(name, true);
    }

    public static boolean isValidLongName(String name)
    {
        try
        {
            new LongFileName(name, false);
            return true;
        } catch (InvalidFileNameException e)
        {
            return false;
        }
    }

    /**
     * Constructor for when this name is externalized.
     */
    public LongFileName(ByteBuffer buffer)
    {
        super(buffer);
    }

    public static LongFileName readLongName(ByteBuffer buffer)
    {
        return new LongFileName(buffer);
    }

    @Override
    protected ValidName createSibling(String name) throws NameTooShortException, InvalidIdentityNameException
    {
        return withName(name);
    }
}
