/*
 * Implements user management by delegating to an implementation chosen asynchronously.
 * Construction asks the capabilities whether the simple-sharing capability exists, and
 * CapabilityResultCallback fills a future with RoofUserManagement or SimpleUserManagement. Each
 * interface method waits up to 30 seconds for that future and forwards its call unchanged. If the
 * wait fails with a RoofException, the capability check is restarted and waited on one more time.
 */
package app.ui;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.Ordering;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LazyUserManagement implements IUserManagement
{
    /**
     * Package-private so CapabilityResultCallback can build the delegate from the same
     * capabilities.
     */
    ICapabilities                                       capabilities;

    /**
     * Replaced on every initialize call. It yields either the delegate or the failure mapped to
     * RoofException.
     */
    private CheckedResultFuture<IUserManagement, RoofException> userManagementFuture;

    public LazyUserManagement(ICapabilities capabilities)
    {
        this.capabilities = capabilities;
        initialize();
    }

    public void initialize()
    {
        final ValueFuture mgmtFuture = ValueFuture.create();
        // The capability name comes from the Capability annotation on ISimpleSharingInterface,
        // which must carry it; getAnnotation returns null otherwise.
        Capability capability = ISimpleSharingInterface.class.getAnnotation(Capability.class);

        // The callback runs when the check completes and sets mgmtFuture.
        FutureUtils.addCallback(capabilities.hasCapability(capability.value(), false), new CapabilityResultCallback(this, mgmtFuture));
        // checkedGet on the wrapped future reports failures as RoofException through
        // RoofException.MAPPER.
        userManagementFuture = FutureUtils.makeChecked(mgmtFuture, RoofException.MAPPER);
    }

    private IUserManagement getUserManagement() throws RoofException, TimeoutException
    {
        try
        {
            // 30000 ms is 30 seconds. A TimeoutException is not caught here and reaches the caller
            // without a retry.
            return userManagementFuture.checkedGet(30000, TimeUnit.MILLISECONDS);
        } catch (RoofException e)
        {
            // Starts a fresh capability check and future. A second failure propagates to the
            // caller.
            initialize();
            // try it once again.
            return userManagementFuture.checkedGet(30000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean supportsFullManagement() throws RoofException, TimeoutException
    {
        // Like every forwarding method below, this can block while the delegate is resolved, up to
        // 30 seconds per attempt.
        return getUserManagement().supportsFullManagement();
    }

    @Override
    public List<SimpleUserWrapper> listUsers() throws RoofException, TimeoutException
    {
        return getUserManagement().listUsers();
    }

    @Override
    public boolean removeUser(SimpleUserWrapper user, boolean deleteStorage) throws RoofException, TimeoutException
    {
        return getUserManagement().removeUser(user, deleteStorage);
    }

    @Override
    public SimpleUserWrapper addUser(SimpleUserWrapper user, String name) throws RoofException, TimeoutException
    {
        return getUserManagement().addUser(user, name);
    }

    @Override
    public SimpleUserWrapper modifyUser(SimpleUserWrapper modifiedUser) throws RoofException, TimeoutException
    {
        return getUserManagement().modifyUser(modifiedUser);
    }

    @Override
    public void setPassword(SimpleUserWrapper user, String name) throws RoofException, TimeoutException
    {
        getUserManagement().setPassword(user, name);
    }

    @Override
    public List<ShareAccessThrough> listShares() throws RoofException, TimeoutException
    {
        return getUserManagement().listShares();
    }

    @Override
    public SimpleUserWrapper setLanladexAccount(SimpleUserWrapper user, String name, BWLanladexID newAccount) throws RoofException, TimeoutException
    {
        return getUserManagement().setLanladexAccount(user, name, newAccount);
    }

    @Override
    public SimpleUserWrapper createLocalUser(SimpleUserWrapper user, String password) throws RoofException, TimeoutException
    {
        return getUserManagement().createLocalUser(user, password);
    }

    public static ListInfo createDefaultListInfo()
    {
        // Fixed arguments: -1, 0, an empty map and Ordering("", true).
        // SimpleUserManagement.listShares sends this object with its share listing request.
        return new ListInfo(-1, 0, Collections.emptyMap(), new Ordering("", true));
    }

}
