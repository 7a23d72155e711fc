package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Msgpack message that pairs a User with its access level and the mapping it comes through.
 */
@Message
public class UserAccessThrough {
  @Index(0)
  private Through through;

  @Index(1)
  private Access access;

  @Index(2)
  private User user;

  public UserAccessThrough() {
  }

  public UserAccessThrough(Through through, Access access, User user) {
    this.through = through;
    this.access = access;
    this.user = user;
  }

  public Through getThrough() {
    return this.through;
  }

  public void setThrough(Through through) {
    this.through = through;
  }

  public Access getAccess() {
    return this.access;
  }

  public void setAccess(Access access) {
    this.access = access;
  }

  public User getUser() {
    return this.user;
  }

  public void setUser(User user) {
    this.user = user;
  }
}
