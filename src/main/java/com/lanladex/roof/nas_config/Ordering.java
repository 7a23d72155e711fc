package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Sort criterion carried inside ListInfo: a field name to order by and a boolean direction flag,
 * packed by msgpack in index order.
 */
@Message
public class Ordering {
  @Index(0)
  private String order_by;

  /**
   * A primitive, so an Ordering built with the no-argument constructor carries false.
   */
  @Index(1)
  private boolean asc;

  public Ordering() {
  }

  public Ordering(String order_by, boolean asc) {
    this.order_by = order_by;
    this.asc = asc;
  }

  public String getOrder_by() {
    return order_by;
  }

  public void setOrder_by(String order_by) {
    this.order_by = order_by;
  }

  public boolean getAsc() {
    return asc;
  }

  public void setAsc(boolean asc) {
    this.asc = asc;
  }
}
