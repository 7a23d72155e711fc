package com.lanladex.api;

import java.nio.ByteBuffer;

public class EventApiMessage extends ApiMessage
{
  private static final int EVENT_HEADER_LEN = 4+1+4; // int session, byte family, int id
  
  private final int session;
  private final byte family;
  private final int id;

  public EventApiMessage(int session, byte family, int eventId, Object... obs)
  {
    super(obs);
    this.session = session;
    this.family = family;
    this.id = eventId;
  }

  public EventApiMessage(int seqNumber, ByteBuffer buf)
  {
    super(seqNumber, (ByteBuffer)buf.slice().position(buf.position() + EVENT_HEADER_LEN));
    session = buf.getInt();
    family = buf.get();
    id = buf.getInt();
  }
  
  @Override
  protected void writeContent(ByteBuffer buf)
  {
    buf.putInt(session);
    buf.put(family);
    buf.putInt(id);
    super.writeContent(buf);
  }
  
  @Override
  public String toString()
  {
    return "EventApiMessage, session = " + session + ", family = " + family + ", id = " + id + ", items:\n" + super.toString();
  }

  public int getSession()
  {
    return session;
  }
  
  public byte getFamily()
  {
    return family;
  }

  public int getId()
  {
    return id;
  }  
}
