package com.lanladex.roof.nas_config;

/**
 * A password for a device user, named either by login or by user id. It is written on the wire
 * by its own template, which obfuscates it.
 */
public class Password {
  private final String login;
  private final int user_id;
  private final String password;

  public Password(String login, String password) {
    this.login = login;
    this.user_id = -1;
    this.password = password;
  }

  public Password(int user_id, String password) {
    this.login = null;
    this.user_id = user_id;
    this.password = password;
  }

  public String getLogin() {
    return this.login;
  }

  public int getUser_id() {
    return this.user_id;
  }

  public String getPassword() {
    return this.password;
  }
}
