/*
 * Mutable holder for six user fields that converts between SimpleUser and User and identifies
 * users by login alone.
 */
package com.lanladex.roof.nas_config;

public class SimpleUserWrapper  {
	private int	 	id;
	private String 	login;
	private String 	email;
	private String 	comment;
	private boolean is_admin;
	private String	lanladexAccount;

	public SimpleUserWrapper(int id, String login, String email, String comment,
			boolean is_admin, String lanladexAccount) {
		this.id = id;
		this.login = login;
		this.email = email;
		this.comment = comment;
		this.is_admin = is_admin;
		this.lanladexAccount = lanladexAccount;
	}

	public SimpleUserWrapper(SimpleUser u) {
		this(u.getId(), u.getLogin(), u.getEmail(), u.getComment(), u.getIs_admin(), u.getLanladex_account());
	}

	/**
	 * Reads only the six fields shared with SimpleUser, so any other User state is dropped; toUser
	 * later refills those slots with false, false and an empty string.
	 */
	public SimpleUserWrapper(User u) {
		this(u.getId(), u.getLogin(), u.getEmail(), u.getComment(), u.getIs_admin(), u.getLanladex_account());
	}

	public SimpleUser toSimpleUser() {
		return new SimpleUser(id, login, email, comment, is_admin, lanladexAccount);
	}
	public User toUser() {
		return new User(id, login, email, comment, is_admin, false , false, "", lanladexAccount);
	}
    
	public int getId() {
	 return id;
	}
	public String getLogin() {
	 return login;
	}
	public String getEmail() {
	 return email;
	}
	public String getComment() {
	 return comment;
	}
	public boolean isAdmin() {
	 return is_admin;
	}
	public String getLanladex_account() {
	 return lanladexAccount;
	}

	public void setId(int newId) {
		id = newId;
	}
	public void setLogin(String newLogin) {
		login = newLogin;
	}
	public void setEmail(String newEmail) {
		email = newEmail;
	}
	public void setComment(String newComment) {
		comment = newComment;
	}
	public void setAdmin(boolean is_Admin) {
		is_admin = is_Admin;
	}
	public void setLanladex_account(String newAccount) {
		lanladexAccount = newAccount ;
	}

	/**
	 * Hash and equality both use only the login, so two wrappers with different ids but the same
	 * login are equal. A null login throws NullPointerException, and changing the login through
	 * setLogin while the wrapper sits in a hash set hides it from lookup.
	 */
	public int hashCode() {
		return getLogin().hashCode();
	}
	public boolean equals(Object o)  {
		return (o instanceof SimpleUserWrapper)
		  &&  (getLogin().equals(((SimpleUserWrapper) o).getLogin ()));
	}
}
