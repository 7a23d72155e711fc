package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * A share-related user group on the device. Msgpack message; fields travel in index order.
 */
@Message
public class Group {
  @Index(0)
  private int id;

  @Index(1)
  private String name;

  @Index(2)
  private String description;

  public Group() {
  }

  public Group(int id, String name, String description) {
    this.id = id;
    this.name = name;
    this.description = description;
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
