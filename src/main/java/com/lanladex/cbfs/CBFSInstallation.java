package com.lanladex.cbfs;

import java.io.IOException;

import app.ui.CancellableMonitor;
import app.ui.Messages;
import app.ui.MountDriver;
import app.ui.SetupRequiredException;
import app.ui.TaskAbortException;
import app.ui.UploadRequest;
import com.lanladex.cbfs.installer.CBFSInstaller;

/**
 * Installs or updates the virtual drive driver.
 */
public class CBFSInstallation extends UploadRequest {
    static final String COMPONENT_NAME = "Virtual Drive";

    CBFSInstallation(boolean update, boolean mandatory) {
        super(COMPONENT_NAME, update, mandatory);
    }

    /**
     * Builds the installation that the failed start of the integration asks for.
     */
    public static CBFSInstallation createCBFSInstallation(SetupRequiredException cause) {
        return new CBFSInstallation(cause.isUpdate(), true);
    }

    /**
     * @return an optional update when the installed driver is older than the bundled one, or null
     */
    public static CBFSInstallation checkForUpdate() {
        String installed = CallbackFileSystem.getModuleVersion(CBFSInstaller.PRODUCT_NAME);
        if (installed == null || installed.equals(CallbackFileSystem.DRIVER_VERSION)) {
            return null;
        }
        return new CBFSInstallation(true, false);
    }

    @Override
    public boolean isLanladexRestartNeeded() {
        return isUpdate();
    }

    @Override
    public String getAvailableVersion() {
        return CallbackFileSystem.DRIVER_VERSION;
    }

    @Override
    public String getErrorMessage() {
        return Messages.getString("CBFSSetupFacade.InstallManually", getComponentName());
    }

    @Override
    public long getTotalWork() {
        return 1;
    }

    @Override
    public void install(CancellableMonitor context) throws IOException, InterruptedException, TaskAbortException {
        context.setSubTask(getComponentName());
        context.check();
        CallbackFileSystem driver = new CallbackFileSystem(new LanladexCBFSCallbacks());
        driver.init();
        try {
            driver.install("cbfs.cab", CBFSInstaller.PRODUCT_NAME, true, 196609L);
            driver.installIcon("icon.ico", CBFSInstaller.ICON_ID);
        } finally {
            driver.dispose();
        }
        context.worked(1);
        context.done();
    }

    @Override
    public MountDriver getType() {
        return MountDriver.CBFS;
    }
}
