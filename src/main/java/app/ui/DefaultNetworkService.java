/*
 * Builds and hands out the file-system integration, always the CBFS one, and forwards installation
 * and update queries to CBFS static helpers. createAppState replaces a static field, so getStateA
 * returns the integration from the latest call on any instance, or null before the first.
 */
package app.ui;

import com.lanladex.cbfs.CBFSFileSystemIntegration;
import com.lanladex.cbfs.CBFSInstallation;
import com.lanladex.loader2.service.IApplicationInfo;

public class DefaultNetworkService implements NetworkService
{    
    static MountDriver backendType = MountDriver.CBFS;

    private static FileSystemService integration;

    @Override
    public synchronized FileSystemService createAppState(StoreSettings appState, IApplicationInfo applicationInfo)
    {
        // Single-user mode is on when the fsiSingleUser property is present at all, whatever its
        // value.
        integration = new CBFSFileSystemIntegration(appState, applicationInfo.getProperty("fsiSingleUser") != null);
        return integration;
    }

    @Override
    public synchronized FileSystemService getStateA()
    {
        return integration;
    }

    @Override
    public UploadRequest getUpdateInfo(IApplicationInfo appinfo)
    {
        return (CBFSFileSystemIntegration.getInitialInstallationSetup());
    }

    @Override
    public UploadRequest getUpdateInfoFor(SetupRequiredException installState)
    {
        return CBFSInstallation.createCBFSInstallation(installState);
    }

    @Override
    public UploadRequest getLocalInfo(IApplicationInfo appInfo)
    {
        return CBFSInstallation.checkForUpdate();
    }

    @Override
    public MountDriver getProviderB()
    {
        return MountDriver.CBFS;
    }
}
