package com.lanladex.service.model.roof.nas;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.SimpleUserWrapper;

import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * User and share management of a NAS device, reached through the device's capabilities.
 */
public interface IUserManagement
{
    /** @return true when the device offers full (advanced) user management. */
    boolean supportsFullManagement() throws RoofException, TimeoutException;

    /** Adds the user and sets its password; returns the user as the device stored it. */
    SimpleUserWrapper addUser(SimpleUserWrapper user, String password) throws RoofException, TimeoutException;

    /** Creates a local user account on the device itself. */
    SimpleUserWrapper createLocalUser(SimpleUserWrapper user, String password) throws RoofException, TimeoutException;

    /** Removes the user, and its storage when deleteStorage is set. */
    boolean removeUser(SimpleUserWrapper user, boolean deleteStorage) throws RoofException, TimeoutException;

    SimpleUserWrapper modifyUser(SimpleUserWrapper modifiedUser) throws RoofException, TimeoutException;

    void setPassword(SimpleUserWrapper user, String password) throws RoofException, TimeoutException;

    List<SimpleUserWrapper> listUsers() throws RoofException, TimeoutException;

    /** @return the shares the logged-in user can reach. */
    List<ShareAccessThrough> listShares() throws RoofException, TimeoutException;

    /** Links the device user to an account, checked with the user's old password. */
    SimpleUserWrapper setLanladexAccount(SimpleUserWrapper user, String oldPassword, BWLanladexID newAccount) throws RoofException, TimeoutException;
}
