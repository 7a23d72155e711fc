package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Msgpack message; field order on the wire is access, then group_id, then group_name.
 */
@Message
public class GroupAccess {
  @Index(0)
  private Access access;

  @Index(1)
  private int group_id;

  @Index(2)
  private String group_name;

  public GroupAccess() {
  }

  public Access getAccess() {
    return this.access;
  }

  public int getGroup_id() {
    return this.group_id;
  }

  public String getGroup_name() {
    return this.group_name;
  }
}
