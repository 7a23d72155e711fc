package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * A device user as the simple sharing and authentication interfaces see it. Msgpack message;
 * fields travel in index order.
 */
@Message
public class SimpleUser {
  @Index(0)
  private int id;

  @Index(1)
  private String login;

  @Index(2)
  private String email;

  @Index(3)
  private String comment;

  @Index(4)
  private boolean is_admin;

  @Index(5)
  private String lanladex_account;

  public SimpleUser() {
  }

  public SimpleUser(int id, String login, String email, String comment, boolean is_admin,
      String lanladex_account) {
    this.id = id;
    this.login = login;
    this.email = email;
    this.comment = comment;
    this.is_admin = is_admin;
    this.lanladex_account = lanladex_account;
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getLogin() {
    return this.login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getComment() {
    return this.comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public boolean getIs_admin() {
    return this.is_admin;
  }

  public void setIs_admin(boolean is_admin) {
    this.is_admin = is_admin;
  }

  public String getLanladex_account() {
    return this.lanladex_account;
  }

  public void setLanladex_account(String lanladex_account) {
    this.lanladex_account = lanladex_account;
  }
}
