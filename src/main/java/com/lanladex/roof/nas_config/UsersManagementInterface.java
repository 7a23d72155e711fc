/*
 * Client-side proxy for user administration. Each synchronous method sends an index and its
 * arguments through callMethod and casts the Object result, and each _async twin sends the same
 * index and arguments through callMethodAsync. Indices run from 10 to 19 and must match the @Index
 * annotations in UsersManagementInterfaceJNI. Unlike the sharing proxies, it extends
 * AbstractInterface directly, so its method list holds only its own natives.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class UsersManagementInterface extends AbstractInterface implements IUsersManagementInterface {
	/**
	 * Returns only this class's natives; no list from a parent is merged in.
	 */
	protected ArrayList<java.lang.reflect.Method> getMethods() {
        return findNativeMethods(UsersManagementInterfaceJNI.class);
	}
	protected Class<? extends AbstractInterfaceJNI> getJNIClass () {
		return UsersManagementInterfaceJNI.class;
	}

	public int nb_users() throws RoofException
	{
		// Index 10 reaches nb_users_native; unboxing a null result would throw
		// NullPointerException.
		return (Integer)callMethod(10 );
	}

	public CheckedResultFuture<Integer,RoofException> nb_users_async()
	{
		return callMethodAsync(10 );
	}
	

	
	public List<User> list_users(int limit, int offset) throws RoofException
	{
		// limit and offset are forwarded unchanged, and no range check on them happens in this
		// class.
		return (List<User>)callMethod(11, limit, offset);
	}

	public CheckedResultFuture<List<User>,RoofException> list_users_async(int limit, int offset)
	{
		return callMethodAsync(11,  limit, offset);
	}
	

	
	public int nb_users_with_search(ListInfo parameters) throws RoofException
	{
		return (Integer)callMethod(12, parameters);
	}

	public CheckedResultFuture<Integer,RoofException> nb_users_with_search_async(ListInfo parameters)
	{
		return callMethodAsync(12,  parameters);
	}
	

	
	public List<User> list_users_with_search(ListInfo parameters) throws RoofException
	{
		return (List<User>)callMethod(13, parameters);
	}

	public CheckedResultFuture<List<User>,RoofException> list_users_with_search_async(ListInfo parameters)
	{
		return callMethodAsync(13,  parameters);
	}
	

	
	public User add_user(User user, Password password) throws RoofException
	{
		// At index 14 the password travels as a separate argument next to the User.
		return (User)callMethod(14, user, password);
	}

	public CheckedResultFuture<User,RoofException> add_user_async(User user, Password password)
	{
		return callMethodAsync(14,  user, password);
	}
	

	
	public void remove_user(int user_id) throws RoofException
	{
		callMethod(15, user_id);
	}

	public CheckedResultFuture<Void,RoofException> remove_user_async(int user_id)
	{
		return callMethodAsync(15,  user_id);
	}
	

	
	public User modify(int user_id, User user) throws RoofException
	{
		return (User)callMethod(16, user_id, user);
	}

	public CheckedResultFuture<User,RoofException> modify_async(int user_id, User user)
	{
		return callMethodAsync(16,  user_id, user);
	}
	

	
	public void set_user_password(int user_id, Password password) throws RoofException
	{
		// Returns nothing, whereas the index 19 call of the same name in SimpleSharingInterface
		// yields a SimpleUser.
		callMethod(17, user_id, password);
	}

	public CheckedResultFuture<Void,RoofException> set_user_password_async(int user_id, Password password)
	{
		return callMethodAsync(17,  user_id, password);
	}
	

	
	public User set_lanladex_account(int user_id, String lanladex_login, BWLanladexID lanladex_credentials) throws RoofException
	{
		return (User)callMethod(18, user_id, lanladex_login, lanladex_credentials);
	}

	public CheckedResultFuture<User,RoofException> set_lanladex_account_async(int user_id, String lanladex_login, BWLanladexID lanladex_credentials)
	{
		return callMethodAsync(18,  user_id, lanladex_login, lanladex_credentials);
	}
	

	
	public boolean is_user_login_available(String login) throws RoofException
	{
		// Unboxing the Boolean result throws NullPointerException if callMethod returns null.
		return (Boolean)callMethod(19, login);
	}

	public CheckedResultFuture<Boolean,RoofException> is_user_login_available_async(String login)
	{
		return callMethodAsync(19,  login);
	}
}
