package com.lanladex.api;

import java.io.UnsupportedEncodingException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class ApiMessage
{
  private static final String ENCODING = "utf-8";
  

  // api types
  private static final byte BOOLEAN     = 0;
  private static final byte BYTE        = 1;
  private static final byte SHORT       = 2;
  private static final byte INTEGER     = 3;
  private static final byte LONG        = 4;
  private static final byte FLOAT       = 5;
  private static final byte DOUBLE      = 6;
  private static final byte UTF8_STRING = 7;
  private static final byte BINARY_DATA = 8;  
  private static final byte NULL        = 64;
  
  private Object[] items;  
  private int seqNumber;

  public ApiMessage(String[] args)
  {    
    int index = -1;
    for (int i=0; i<args.length; i++)
      if (args[i].equals("-ApiMessage"))
        index = i+1;
    if (index >= 0)
    {
      items = new Object[args.length-index];
      for (int i=0; i<items.length; i++)
        items[i] = convert(args[i+index]);
    } 
    else
    {
      items = args; // might only be Strings
    }
  }
    
  public ApiMessage(Object... obs)
  {    
    items = obs;
    for (int i = 0; i<obs.length; i++)
      if (obs[i] instanceof ApiItem)
        obs[i] = ((ApiItem)obs[i]).obj;
  }

  public ApiMessage(int seqNumber, ByteBuffer buf)
  {
    this.seqNumber = seqNumber;
    items = new Object[buf.getInt()];
    for (int i = 0; i < items.length; i++)
      items[i] = readItem(buf);
  }
  
  public int getSequenceNumber()
  {
    return seqNumber;
  }
  
  public InstanceSocket2.ConnectionHandler getEventHandler()
  {
    return InstanceSocket2.getConnectionHandler();
  }
  
  private Object convert(String s)
  {
    if (s.length()>=2 && s.charAt(1) == '-')
    {
      byte type = Byte.parseByte(s.substring(0, 1));
      String v = s.substring(2);
      switch (type)
      {        
      case BOOLEAN: 
        return Boolean.parseBoolean(v);
      case BYTE: 
        return Byte.parseByte(v);
      case SHORT: 
        return Short.parseShort(v);
      case INTEGER: 
        return Integer.parseInt(v);
      case LONG: 
        return Long.parseLong(v);
      case FLOAT: 
        return Float.parseFloat(v);
      case DOUBLE: 
        return Double.parseDouble(v);
      case UTF8_STRING: 
        return v;
      case BINARY_DATA: 
        return fromHexString(v);
      default: 
        throw new RuntimeException("Unknown item type: " + type);
      }
    } else
    { 
      return s; // might be a String
    }
  }  
  
  public boolean getBoolean(int index) throws CommandExecutionException
  {
    return getItem(index, Boolean.class);
  }

  public byte getByte(int index) throws CommandExecutionException
  {
    return getItem(index, Byte.class);
  }
  
  public short getShort(int index) throws CommandExecutionException
  {
    return getItem(index, Short.class);
  }

  public int getInt(int index) throws CommandExecutionException
  {
    return getItem(index, Integer.class);
  }

  public long getLong(int index) throws CommandExecutionException
  {
    return getItem(index, Long.class);
  }
  
  public float getFloat(int index) throws CommandExecutionException
  {
    return getItem(index, Float.class);
  }  
  
  public double getDouble(int index) throws CommandExecutionException
  {
    return getItem(index, Double.class);
  }
  
  public String getString(int index) throws CommandExecutionException
  {
    return getItem(index, String.class);
  }
  
  public byte[] getData(int index) throws CommandExecutionException
  {
    return getItem(index, byte[].class);
  }
  
  public static byte[] fromHexString(String s)
  {
    s = s.replace(" ", "");
    s = s.replace(",", "");
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
    {
      char c = s.charAt(i * 2);
      char d = s.charAt(i * 2 + 1);
      b[i] = (byte) (Character.digit(c, 16) * 16 + Character.digit(d, 16));
    }
    return b;
  }

  static Object readItem(ByteBuffer buf)
  {    
    try
    {
      byte type = buf.get();
      switch (type)
      {
      case BOOLEAN:
      {
        byte b = buf.get();
        return b != 0;
      }
      case BYTE:
      {
        return buf.get();
      }
      case SHORT:
      {
        return buf.getShort();
      }
      case INTEGER:
      {
        return buf.getInt();
      }
      case LONG:
      {
        return buf.getLong();
      }
      case FLOAT:
      {
        return buf.getFloat();
      }
      case DOUBLE:
      {
        return buf.getDouble();
      }
      case UTF8_STRING:
      {
        int strLen = buf.getInt();
        byte[] ba = new byte[strLen];
        buf.get(ba);
        return new String(ba, ENCODING);
      }
      case BINARY_DATA:
      {
        int len = buf.getInt();
        byte[] bdata = new byte[len];
        buf.get(bdata);
        return bdata;
      }
      case NULL:
      {
        return null;
      }
      default:
      {
        throw new RuntimeException("Unknown item type: " + type);
      }
      }
    } catch (UnsupportedEncodingException ex)
    {
      throw new RuntimeException(ex);
    }    
  }
    
  public final ByteBuffer serialize()
  {
    ByteBuffer buf = ByteBuffer.allocate(10 + items.length*40);
    while (true) 
    {
      try
      {
        writeContent(buf);
        buf.flip();
        break;
      } catch (BufferOverflowException ex)
      {
        buf = ByteBuffer.allocate(buf.capacity() * 4);
      }
    }
    return buf;
  }
    
  protected void writeContent(ByteBuffer buf)
  {
    buf.putInt(items.length);
    for (Object obj : items)
      writeItem(buf, obj);
  }

  static void writeItem(ByteBuffer dest, Object obj)
  {
    try
    {
      if (obj instanceof String)
      {
        dest.put(UTF8_STRING);
        byte[] bytes = ((String) obj).getBytes(ENCODING);
        dest.putInt(bytes.length);
        dest.put(bytes);
      } else if (obj instanceof Boolean)
      {
        dest.put(BOOLEAN);
        dest.put((byte) (((Boolean) obj) ? 1 : 0));
      } else if (obj instanceof Byte)
      {
        dest.put(BYTE);
        dest.put((Byte) obj);
      } else if (obj instanceof Short)
      {
        dest.put(SHORT);
        dest.putShort((Short) obj);
      } else if (obj instanceof Integer)
      {
        dest.put(INTEGER);
        dest.putInt((Integer) obj);
      } else if (obj instanceof Long)
      {
        dest.put(LONG);
        dest.putLong((Long) obj);
      } else if (obj instanceof Float)
      {
        dest.put(FLOAT);
        dest.putFloat((Float) obj);
      } else if (obj instanceof Double)
      {
        dest.put(DOUBLE);
        dest.putDouble((Double) obj);
      } else if (obj instanceof byte[])
      {
        dest.put(BINARY_DATA);
        byte[] bytes = (byte[]) obj;
        dest.putInt(bytes.length);
        dest.put(bytes);
      } else if (obj == null) 
      {
        dest.put(NULL);
      } else
      {
        throw new RuntimeException("Unsupported type: " + obj);
      }
    } catch (UnsupportedEncodingException ex)
    {
      throw new RuntimeException(ex); // should never happen on normal JVMs
    }
  }

  public <T> T getItem(int index, Class<T> type) throws CommandExecutionException
  {
    if (index < 0 || index >= items.length)
      throw new CommandExecutionException(CommandExecutionException.MISSING_ARGUMENT, "Command item " + index + " is missing");
    
    try
    {
      return type.cast(items[index]);
    } 
    catch (ClassCastException ex)
    {
      throw new CommandExecutionException(CommandExecutionException.INVALID_ARGUMENT_VALUE, "Argument " + index + " should be of type " + type.getSimpleName());
    }
  }
  
  public <T> T getItem(int index) throws CommandExecutionException
  {
    if (index < 0 || index >= items.length)
      throw new CommandExecutionException(CommandExecutionException.MISSING_ARGUMENT, "Command item " + index + " is missing");
    return (T) items[index];
  }

  public ApiItem getApiItem(int index) throws CommandExecutionException
  {
    return new ApiItem(getItem(index));
  }

  public Object[] getItems()
  {
    return items;
  }

  @Override
  public String toString()
  {
    String r = "";
    for (Object entry : items)
    {
      String entryS = entry instanceof byte[] ? (((byte[]) entry).length + " raw bytes") : String.valueOf(entry);
      if (r == "")
        r = entryS;
      else
        r += ", " + entryS;
    }
    return r;
  }

}
