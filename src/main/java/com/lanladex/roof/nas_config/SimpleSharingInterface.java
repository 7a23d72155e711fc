package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

/**
 * Shares the base class with SharingInterface but has its own JNI class, so indices 11 to 20 here
 * mean different operations than the same numbers there.
 */
public class SimpleSharingInterface extends MyShares implements ISimpleSharingInterface {
	/**
	 * Appends this class's natives to the inherited list so that indices from MyShares and from
	 * this class can all be looked up.
	 */
	protected ArrayList<java.lang.reflect.Method> getMethods() {
		ArrayList<java.lang.reflect.Method> methods = super.getMethods();
        methods.addAll(findNativeMethods(SimpleSharingInterfaceJNI.class));
        return methods;
	}
	protected Class<? extends AbstractInterfaceJNI> getJNIClass () {
		return SimpleSharingInterfaceJNI.class;
	}

    public SimpleUser add_user(SimpleUser arg0) throws RoofException
    {
        return (SimpleUser)callMethod(11, arg0 );
    }

    public CheckedResultFuture<SimpleUser,RoofException> add_user_async(SimpleUser arg0)
    {
        return callMethodAsync(11,  arg0);
    }

    /**
     * The boolean is passed through unchanged to remove_user_native at index 12.
     */
    public void remove_user(int arg0, boolean arg1) throws RoofException
    {
        callMethod(12, arg0, arg1);
    }

    public CheckedResultFuture<Void,RoofException> remove_user_async(int arg0, boolean arg1)
    {
        return callMethodAsync(12,  arg0, arg1);
    }

    public SimpleUser modify(int arg0, SimpleUser arg1) throws RoofException
    {
        return (SimpleUser)callMethod(13, arg0, arg1 );
    }

    public CheckedResultFuture<SimpleUser,RoofException> modify_async(int arg0, SimpleUser arg1)
    {
        return callMethodAsync(13,  arg0, arg1);
    }

    public List<SimpleUser> list_users() throws RoofException
    {
        return (List<SimpleUser>)callMethod(14);
    }

    public CheckedResultFuture<List<SimpleUser>,RoofException> list_users_async()
    {
        return callMethodAsync(14 );
    }

    public List<Share> get_public_shares() throws RoofException
    {
        return (List<Share>)callMethod(15);
    }

    public CheckedResultFuture<List<Share>,RoofException> get_public_shares_async()
    {
        return callMethodAsync(15 );
    }

    public Share create_public_share(String arg0) throws RoofException
    {
        return (Share)callMethod(16, arg0);
    }

    public CheckedResultFuture<Share,RoofException> create_public_share_async(String arg0)
    {
        return callMethodAsync(16,  arg0);
    }

    public void delete_public_share(int arg0) throws RoofException
    {
        callMethod(17, arg0);
    }

    public CheckedResultFuture<Void,RoofException> delete_public_share_async(int arg0)
    {
        return callMethodAsync(17,  arg0);
    }

    public Share modify_public_share(int arg0, Share arg1) throws RoofException
    {
        return (Share)callMethod(18, arg0, arg1 );
    }

    public CheckedResultFuture<Share,RoofException> modify_public_share_async(int arg0, Share arg1)
    {
        return callMethodAsync(18,  arg0, arg1);
    }

    /**
     * Unlike UsersManagementInterface.set_user_password, this variant returns the updated
     * SimpleUser.
     */
    public SimpleUser set_user_password(int arg0, Password arg1) throws RoofException
    {
        return (SimpleUser)callMethod(19, arg0, arg1);
    }

    public CheckedResultFuture<SimpleUser,RoofException> set_user_password_async(int arg0, Password arg1)
    {
        return callMethodAsync(19,  arg0, arg1);
    }

    /**
     * Index 20 is the highest in this interface; any new operation must take a number not yet used
     * here or in MyShares.
     */
    public SimpleUser set_lanladex_account(int arg0, String arg1, BWLanladexID arg2) throws RoofException
    {
        return (SimpleUser)callMethod(20, arg0, arg1, arg2);
    }

    public CheckedResultFuture<SimpleUser,RoofException> set_lanladex_account_async(int arg0, String arg1, BWLanladexID arg2)
    {
        return callMethodAsync(20,  arg0, arg1, arg2);
    }
}
