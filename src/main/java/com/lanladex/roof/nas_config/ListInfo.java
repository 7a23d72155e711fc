/*
 * Carries the paging and filtering arguments for the list and count calls as a msgpack message.
 * Its four fields are packed as an array in @Index order: limit, offset, a string map of search
 * criteria and an Ordering. A caller fills one and passes it to calls such as myShares,
 * list_with_search or the access listings in SharesAccessManagementInterface.
 */
package com.lanladex.roof.nas_config;

import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ListInfo {
  @Index(0)
  private int limit;

  @Index(1)
  private int offset;

  @Index(2)
  private Map<String, String> search_parameters;

  @Index(3)
  private Ordering order;

  public ListInfo() {
  }

  /**
   * Stores the given map and Ordering as they are; no defaults are substituted when either is
   * null.
   */
  public ListInfo(int limit, int offset, Map<String, String> search_parameters, Ordering order) {
    this.limit = limit;
    this.offset = offset;
    this.search_parameters = search_parameters;
    this.order = order;
  }

  public int getLimit() {
    return this.limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public int getOffset() {
    return this.offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public Map<String, String> getSearch_parameters() {
    return this.search_parameters;
  }

  public void setSearch_parameters(Map<String, String> search_parameters) {
    this.search_parameters = search_parameters;
  }

  public Ordering getOrder() {
    return this.order;
  }

  public void setOrder(Ordering order) {
    this.order = order;
  }
}
