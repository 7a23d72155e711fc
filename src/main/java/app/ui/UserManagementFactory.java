/*
 * Registers user management as a cacheable capability under a fixed name. Each instance request
 * returns a LazyUserManagement for the given capabilities.
 */
package app.ui;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.ICapabilityFactory;
import com.lanladex.service.model.roof.nas.IUserManagement;

public class UserManagementFactory implements ICapabilityFactory
{
    @Override
    public String getCapability()
    {
        return "com.lanladex.service.model.roof.nas.UserManagement";
    }

    @Override
    public Class<IUserManagement> getInterfaceClass()
    {
        return IUserManagement.class;
    }

    @Override
    public boolean isCacheable()
    {
        return true;
    }

    public IUserManagement createUserManagement(ICapabilities capabilities)
    {
        // Each call builds a new LazyUserManagement, which starts its asynchronous capability
        // check at once.
        return new LazyUserManagement(capabilities);
    }

    @Override
    public Object createInstance(ICapabilities capabilities)
    {
        return createUserManagement(capabilities);
    }

    @Override
    public void setClientFactory(DiscoveryFactory clientFactory)
    {

    }
}
