/*
 * Implements user management by calling the asynchronous methods of the ISimpleSharingInterface
 * obtained from the capabilities. Each operation waits up to 30 seconds for its result and
 * converts between SimpleUser and SimpleUserWrapper. It reports no full-management support and
 * rejects local-user creation with a RoofException. addUser makes two remote calls in order:
 * create the user, then set the password using the id the server returned.
 */
package app.ui;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SimpleUserManagement implements IUserManagement
{

    /**
     * Source of the sharing interface, which getSharingInterface looks up again for each
     * operation.
     */
    private ICapabilities capabilities;

    public SimpleUserManagement(ICapabilities capabilities)
    {
        this.capabilities = capabilities;
    }

    @Override
    public boolean supportsFullManagement()
    {
        // Constant false: this implementation never claims full management.
        return false;
    }

    @Override
    public SimpleUserWrapper addUser(SimpleUserWrapper user, String password) throws RoofException, TimeoutException
    {
        // 1000 * 30 = 30000 ms. The password is keyed by the id of the user returned here, not by
        // the input wrapper's id.
        SimpleUser simpleUser = getSharingInterface().add_user_async(user.toSimpleUser()).checkedGet(1000 * 30, TimeUnit.MILLISECONDS);

        Password userPassword = new Password(simpleUser.getId(), password);
        // If this second call fails or times out, the user created above is not removed and the
        // exception propagates.
        getSharingInterface().set_user_password_async(simpleUser.getId(), userPassword).checkedGet(1000 * 30, TimeUnit.MILLISECONDS);

        return new SimpleUserWrapper(simpleUser);
    }

    @Override
    public SimpleUserWrapper createLocalUser(SimpleUserWrapper user, String password) throws RoofException
    {
        // Throws for any input.
        throw new RoofException("not supported");
    }

    @Override
    public boolean removeUser(SimpleUserWrapper user, boolean deleteStorage) throws RoofException, TimeoutException
    {
        getSharingInterface().remove_user_async(user.getId(), deleteStorage).checkedGet(1000 * 30, TimeUnit.MILLISECONDS);
        // Returns the deleteStorage flag passed in, not a value reported by the server.
        return deleteStorage;
    }

    @Override
    public SimpleUserWrapper modifyUser(SimpleUserWrapper modifiedUser) throws RoofException, TimeoutException
    {
        // The id is sent alongside the user's SimpleUser form, and the user returned by the server
        // is wrapped.
        SimpleUser user = getSharingInterface().modify_async(modifiedUser.getId(), modifiedUser.toSimpleUser()).checkedGet(1000 * 30, TimeUnit.MILLISECONDS);
        return new SimpleUserWrapper(user);
    }

    @Override
    public void setPassword(SimpleUserWrapper user, String password) throws RoofException, TimeoutException
    {
        // Built from the wrapper's id, the same way addUser builds the password for a new user.
        Password userPassword = new Password(user.getId(), password);
        getSharingInterface().set_user_password_async(user.getId(), userPassword).checkedGet(1000 * 30, TimeUnit.MILLISECONDS);
    }

    @Override
    public List<SimpleUserWrapper> listUsers() throws RoofException, TimeoutException
    {
        List<SimpleUser> users = getSharingInterface().list_users_async().checkedGet(1000 * 30, TimeUnit.MILLISECONDS);
        // Sized to the server list; the server's order is kept.
        List<SimpleUserWrapper> userList = new ArrayList<SimpleUserWrapper>(users.size());
        for (SimpleUser user : users)
            userList.add(new SimpleUserWrapper(user));
        return userList;
    }

    @Override
    public List<ShareAccessThrough> listShares() throws RoofException, TimeoutException
    {
        // Uses the fixed default ListInfo from LazyUserManagement for every share listing.
        ListInfo listInfo = LazyUserManagement.createDefaultListInfo();
        return getSharingInterface().myShares_async(listInfo).checkedGet(1000 * 30, TimeUnit.MILLISECONDS);
    }

    @Override
    public SimpleUserWrapper setLanladexAccount(SimpleUserWrapper user, String oldPassword, BWLanladexID newAccount) throws RoofException, TimeoutException
    {
        // Sends the user id, old password and new account, then wraps the updated user returned by
        // the server.
        SimpleUser simpleUser = getSharingInterface().set_lanladex_account_async(user.getId(), oldPassword, newAccount).checkedGet(1000 * 30, TimeUnit.MILLISECONDS);
        return new SimpleUserWrapper(simpleUser);
    }

    private ISimpleSharingInterface getSharingInterface()
    {
        // Looked up on every call rather than stored.
        return capabilities.getInstance(ISimpleSharingInterface.class);
    }

}
