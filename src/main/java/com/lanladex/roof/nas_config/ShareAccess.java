package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Pairs a share's id and name with an Access level, without the rest of the Share. Index 14 (a
 * user's direct mapping) and index 25 (a group's shares) in SharesAccessManagementInterface return
 * lists of it; msgpack packs access, share_id and share_name in that order.
 */
@Message
public class ShareAccess {
  @Index(0)
  private Access access;

  @Index(1)
  private int share_id;

  @Index(2)
  private String share_name;

  public ShareAccess() {
  }

  public ShareAccess(Access access, int share_id, String share_name) {
    this.access = access;
    this.share_id = share_id;
    this.share_name = share_name;
  }

  public Access getAccess() {
    return this.access;
  }

  public void setAccess(Access access) {
    this.access = access;
  }

  public int getShare_id() {
    return this.share_id;
  }

  public void setShare_id(int share_id) {
    this.share_id = share_id;
  }

  public String getShare_name() {
    return this.share_name;
  }

  public void setShare_name(String share_name) {
    this.share_name = share_name;
  }
}
