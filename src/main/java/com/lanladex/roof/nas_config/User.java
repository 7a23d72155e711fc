package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * A device user as the users management interface sees it: the SimpleUser fields plus two flags
 * and a home path. Msgpack message; fields travel in index order.
 */
@Message
public class User {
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
  private boolean is_disabled;

  @Index(6)
  private boolean is_system;

  @Index(7)
  private String home;

  @Index(8)
  private String lanladex_account;

  public User() {
  }

  public User(int id, String login, String email, String comment, boolean is_admin,
      boolean is_disabled, boolean is_system, String home, String lanladex_account) {
    this.id = id;
    this.login = login;
    this.email = email;
    this.comment = comment;
    this.is_admin = is_admin;
    this.is_disabled = is_disabled;
    this.is_system = is_system;
    this.home = home;
    this.lanladex_account = lanladex_account;
  }

  public int getId() {
    return this.id;
  }

  public String getLogin() {
    return this.login;
  }

  public String getEmail() {
    return this.email;
  }

  public String getComment() {
    return this.comment;
  }

  public boolean getIs_admin() {
    return this.is_admin;
  }

  public boolean getIs_disabled() {
    return this.is_disabled;
  }

  public boolean getIs_system() {
    return this.is_system;
  }

  public String getHome() {
    return this.home;
  }

  public String getLanladex_account() {
    return this.lanladex_account;
  }
}
