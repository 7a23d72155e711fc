package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Describes how a share is reached: a Through value, the Access granted and the full nested Share,
 * packed by msgpack in that field order. myShares and list_shares_accessed_with_any_mapping return
 * lists of it.
 */
@Message
public class ShareAccessThrough {
  @Index(0)
  private Through through;

  @Index(1)
  private Access access;

  /**
   * Share is itself a msgpack message, so it is packed as an inner array inside this one.
   */
  @Index(2)
  private Share share;

  public ShareAccessThrough() {
  }

  public ShareAccessThrough(Through through, Access access, Share share) {
    this.through = through;
    this.access = access;
    this.share = share;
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

  public Share getShare() {
    return this.share;
  }

  public void setShare(Share share) {
    this.share = share;
  }
}
