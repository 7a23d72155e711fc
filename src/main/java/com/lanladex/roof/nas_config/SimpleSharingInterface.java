/*
 * Client-side proxy for a reduced user and public-share API. Every synchronous method passes an
 * index and its arguments to callMethod and casts the Object it gets back, and each _async twin
 * sends the same index and arguments to callMethodAsync. Indices 11 to 20 select natives on
 * SimpleSharingInterfaceJNI by their @Index annotation. These numbers repeat those in
 * SharingInterface for different operations, and each class pairs them with the natives of its own
 * JNI class.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class SimpleSharingInterface extends MyShares implements ISimpleSharingInterface {
	/**
	 * Keeps the inherited method list and appends the SimpleSharingInterfaceJNI natives, which
	 * cover indices 11 to 20.
	 */
	protected ArrayList<java.lang.reflect.Method> getMethods() {
		ArrayList<java.lang.reflect.Method> methods = super.getMethods();
        methods.addAll(findNativeMethods(SimpleSharingInterfaceJNI.class));
        return methods;
	}
	protected Class<? extends AbstractInterfaceJNI> getJNIClass () {
		return SimpleSharingInterfaceJNI.class;
	}

    public SimpleUser add_user(SimpleUser user) throws RoofException
    {
        // Index 11 pairs with add_user_native; a result of another type fails the cast with
        // ClassCastException.
        return (SimpleUser)callMethod(11, user );
    }

    public CheckedResultFuture<SimpleUser,RoofException> add_user_async(SimpleUser user)
    {
        return callMethodAsync(11,  user);
    }

    public void remove_user(int user_id, boolean purge) throws RoofException
    {
        // purge goes unchanged as the second argument to remove_user_native; this class attaches
        // no meaning to it.
        callMethod(12, user_id, purge);
    }

    public CheckedResultFuture<Void,RoofException> remove_user_async(int user_id, boolean purge)
    {
        return callMethodAsync(12,  user_id, purge);
    }

    public SimpleUser modify(int user_id, SimpleUser user) throws RoofException
    {
        return (SimpleUser)callMethod(13, user_id, user );
    }

    public CheckedResultFuture<SimpleUser,RoofException> modify_async(int user_id, SimpleUser user)
    {
        return callMethodAsync(13,  user_id, user);
    }

    public List<SimpleUser> list_users() throws RoofException
    {
        // The unchecked cast to List<SimpleUser> does not inspect the elements, so a wrongly typed
        // element fails only later, where it is read.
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

    public Share create_public_share(String share_name) throws RoofException
    {
        return (Share)callMethod(16, share_name);
    }

    public CheckedResultFuture<Share,RoofException> create_public_share_async(String share_name)
    {
        return callMethodAsync(16,  share_name);
    }

    public void delete_public_share(int share_id) throws RoofException
    {
        callMethod(17, share_id);
    }

    public CheckedResultFuture<Void,RoofException> delete_public_share_async(int share_id)
    {
        return callMethodAsync(17,  share_id);
    }

    public Share modify_public_share(int share_id, Share share) throws RoofException
    {
        return (Share)callMethod(18, share_id, share );
    }

    public CheckedResultFuture<Share,RoofException> modify_public_share_async(int share_id, Share share)
    {
        return callMethodAsync(18,  share_id, share);
    }

    public SimpleUser set_user_password(int user_id, Password password) throws RoofException
    {
        // Unlike set_user_password in UsersManagementInterface, which returns nothing, this index
        // 19 call returns a SimpleUser.
        return (SimpleUser)callMethod(19, user_id, password);
    }

    public CheckedResultFuture<SimpleUser,RoofException> set_user_password_async(int user_id, Password password)
    {
        return callMethodAsync(19,  user_id, password);
    }

    public SimpleUser set_lanladex_account(int user_id, String lanladex_login, BWLanladexID lanladex_id) throws RoofException
    {
        // Index 20 is the highest used here; the three arguments reach set_lanladex_account_native
        // in the same order.
        return (SimpleUser)callMethod(20, user_id, lanladex_login, lanladex_id);
    }

    public CheckedResultFuture<SimpleUser,RoofException> set_lanladex_account_async(int user_id, String lanladex_login, BWLanladexID lanladex_id)
    {
        return callMethodAsync(20,  user_id, lanladex_login, lanladex_id);
    }
}
