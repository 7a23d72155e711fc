package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

/**
 * Unlike the sharing interfaces, this class extends AbstractInterface directly, so its method list
 * has only its own natives and indices start at 10.
 */
public class UsersManagementInterface extends AbstractInterface implements IUsersManagementInterface {
	protected ArrayList<java.lang.reflect.Method> getMethods() {
        // Returns only this class's natives; no inherited list is merged, unlike the MyShares
        // subclasses.
        return findNativeMethods(UsersManagementInterfaceJNI.class);
	}
	protected Class<? extends AbstractInterfaceJNI> getJNIClass () {
		return UsersManagementInterfaceJNI.class;
	}

	public int nb_users() throws RoofException
	{
		return (Integer)callMethod(10 );
	}

	public CheckedResultFuture<Integer,RoofException> nb_users_async()
	{
		return callMethodAsync(10 );
	}
	

	
	/**
	 * Unchecked cast of the native result; an element-type mismatch shows up only when the list is
	 * used.
	 */
	public List<User> list_users(int arg0, int arg1) throws RoofException
	{
		return (List<User>)callMethod(11, arg0, arg1);
	}

	public CheckedResultFuture<List<User>,RoofException> list_users_async(int arg0, int arg1)
	{
		return callMethodAsync(11,  arg0, arg1);
	}
	

	
	public int nb_users_with_search(ListInfo arg0) throws RoofException
	{
		return (Integer)callMethod(12, arg0);
	}

	public CheckedResultFuture<Integer,RoofException> nb_users_with_search_async(ListInfo arg0)
	{
		return callMethodAsync(12,  arg0);
	}
	

	
	public List<User> list_users_with_search(ListInfo arg0) throws RoofException
	{
		return (List<User>)callMethod(13, arg0);
	}

	public CheckedResultFuture<List<User>,RoofException> list_users_with_search_async(ListInfo arg0)
	{
		return callMethodAsync(13,  arg0);
	}
	

	
	/**
	 * The password travels as a separate argument, not as a field of User.
	 */
	public User add_user(User arg0, Password arg1) throws RoofException
	{
		return (User)callMethod(14, arg0, arg1);
	}

	public CheckedResultFuture<User,RoofException> add_user_async(User arg0, Password arg1)
	{
		return callMethodAsync(14,  arg0, arg1);
	}
	

	
	public void remove_user(int arg0) throws RoofException
	{
		callMethod(15, arg0);
	}

	public CheckedResultFuture<Void,RoofException> remove_user_async(int arg0)
	{
		return callMethodAsync(15,  arg0);
	}
	

	
	public User modify(int arg0, User arg1) throws RoofException
	{
		return (User)callMethod(16, arg0, arg1);
	}

	public CheckedResultFuture<User,RoofException> modify_async(int arg0, User arg1)
	{
		return callMethodAsync(16,  arg0, arg1);
	}
	

	
	/**
	 * Returns nothing, unlike the SimpleSharingInterface variant, which returns the updated user.
	 */
	public void set_user_password(int arg0, Password arg1) throws RoofException
	{
		callMethod(17, arg0, arg1);
	}

	public CheckedResultFuture<Void,RoofException> set_user_password_async(int arg0, Password arg1)
	{
		return callMethodAsync(17,  arg0, arg1);
	}
	

	
	public User set_lanladex_account(int arg0, String arg1, BWLanladexID arg2) throws RoofException
	{
		return (User)callMethod(18, arg0, arg1, arg2);
	}

	public CheckedResultFuture<User,RoofException> set_lanladex_account_async(int arg0, String arg1, BWLanladexID arg2)
	{
		return callMethodAsync(18,  arg0, arg1, arg2);
	}
	

	
	/**
	 * Unboxing throws NullPointerException if the native side returns null.
	 */
	public boolean is_user_login_available(String arg0) throws RoofException
	{
		return (Boolean)callMethod(19, arg0);
	}

	public CheckedResultFuture<Boolean,RoofException> is_user_login_available_async(String arg0)
	{
		return callMethodAsync(19,  arg0);
	}
}
