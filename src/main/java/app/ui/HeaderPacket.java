/*
 * Type-2403 packet, built empty or decoded from a ByteBuffer by the SerializableException
 * constructor.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HeaderPacket extends SerializableException
{
    public HeaderPacket(ByteBuffer in)
    {
            super(in);
    }

    public HeaderPacket()
    {

    }

    @Override
    public short getType()
    {
            return 2403;
    }
}
