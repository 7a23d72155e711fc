package com.lanladex.api;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ApiItem
{
  public static final ApiItem NULL = new ApiItem();
  
  public Object obj;
  
  public ApiItem(Object obj)
  {
    assert obj != null;
    this.obj = obj;
  }
  
  private ApiItem()
  {
  }
  
  public void toBytes(ByteBuffer buf)
  {
    ApiMessage.writeItem(buf, obj);
  }

  public static ApiItem createFromData(ByteBuffer buf)
  {
    Object obj = ApiMessage.readItem(buf);
    return obj == null ? NULL : new ApiItem(obj);
  }

  @Override
  public boolean equals(Object obj)
  {
    ApiItem other = obj instanceof ApiItem ? (ApiItem) obj : null;
    if (this == NULL || other == NULL || other == null)
      return other == this;
    else if (this.obj instanceof byte[] && other.obj instanceof byte[])
      return Arrays.equals((byte[]) this.obj, (byte[]) other.obj);
    else
      return this.obj.equals(other.obj);
  }

  @Override
  public int hashCode()
  {
    if (this == NULL)
      return 42;
    else if (obj instanceof byte[])
      return Arrays.hashCode((byte[]) obj);
    else
      return obj.hashCode();
  }
  
  @Override
  public String toString()
  {
    return "" + obj;
  }
}
