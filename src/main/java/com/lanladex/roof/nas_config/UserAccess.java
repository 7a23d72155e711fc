package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Msgpack message; field order on the wire is access, then user_id, then user_login.
 */
@Message
public class UserAccess {
  @Index(0)
  private Access access;

  @Index(1)
  private int user_id;

  @Index(2)
  private String user_login;

  public UserAccess() {
  }

  public Access getAccess() {
    return this.access;
  }

  public int getUser_id() {
    return this.user_id;
  }

  public String getUser_login() {
    return this.user_login;
  }
}
