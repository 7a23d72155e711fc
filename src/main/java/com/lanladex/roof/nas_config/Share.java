/*
 * Holds one share as exchanged by the sharing calls: a numeric id, name, comment, an external flag
 * and the Access granted to the public. msgpack packs it as an array in @Index order 0 to 4.
 * add_share and modify_share take and return it, and ShareAccessThrough nests a whole Share.
 */
package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class Share {
    
  @Index(0)
  private int id;

  @Index(1)
  private String name;

  @Index(2)
  private String comment;

  @Index(3)
  private boolean external;

  @Index(4)
  private Access public_access;

  /**
   * Leaves id at 0, external false and the three references null; msgpack uses it to create an
   * instance before filling the fields while unpacking.
   */
  public Share() {}

  public Share(int id, String name, String comment, boolean external, Access public_access) {
    this.id = id;
    this.name = name;
    this.comment = comment;
    this.external = external;
    this.public_access = public_access;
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
  public String getComment() {
    return this.comment;
  }
  
  public void setComment(String comment) {
    this.comment = comment;
  }
  public boolean getExternal() {
    return this.external;
  }
  
  public void setExternal(boolean external) {
    this.external = external;
  }
  public Access getPublic_access() {
    return this.public_access;
  }
  
  public void setPublic_access(Access public_access) {
    this.public_access = public_access;
  }
}
