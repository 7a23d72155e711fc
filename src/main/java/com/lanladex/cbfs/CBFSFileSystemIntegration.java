package com.lanladex.cbfs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.FileName;
import app.ui.FileSystemService;
import app.ui.Handle;
import app.ui.InvalidFileNameException;
import app.ui.ListSource;
import app.ui.MountDriver;
import app.ui.Path;
import app.ui.SetupRequiredException;
import app.ui.StoreSettings;
import app.ui.TestHarness;
import app.ui.UploadRequest;
import app.ui.UserSession2;
import com.lanladex.cbfs.installer.CBFSInstaller;

/**
 * Shows the storage as a Windows drive through the callback file-system driver.
 */
public class CBFSFileSystemIntegration implements FileSystemService {
    private static final Logger log = LoggerFactory.getLogger(CBFSFileSystemIntegration.class);
    private static final String DEFAULT_DRIVE_LETTER = "L";

    private final StoreSettings settings;
    private final boolean singleUser;
    private final LanladexCBFSCallbacks callbacks = new LanladexCBFSCallbacks();
    private final CallbackFileSystem driver = new CallbackFileSystem(callbacks);
    private Handle user;

    public CBFSFileSystemIntegration(StoreSettings settings, boolean singleUser) {
        this.settings = settings;
        this.singleUser = singleUser;
    }

    /**
     * @return the installation of the driver when it is not installed yet, else null
     */
    public static UploadRequest getInitialInstallationSetup() {
        if (CallbackFileSystem.getModuleVersion(CBFSInstaller.PRODUCT_NAME) != null) {
            return null;
        }
        return new CBFSInstallation(false, true);
    }

    @Override
    public MountDriver getType() {
        return MountDriver.CBFS;
    }

    @Override
    public void start(Runnable onError) throws IOException, SetupRequiredException {
        String version = CallbackFileSystem.getModuleVersion(CBFSInstaller.PRODUCT_NAME);
        if (version == null) {
            throw new SetupRequiredException("Virtual drive driver is not installed", false, false);
        }
        if (!version.equals(CallbackFileSystem.DRIVER_VERSION)) {
            throw new SetupRequiredException("Virtual drive driver " + version + " is outdated", true, false);
        }
        driver.init();
        callbacks.init();
        String letter = settings.getDriveLetter() == null ? DEFAULT_DRIVE_LETTER : settings.getDriveLetter();
        driver.mount(letter + ":\\", singleUser);
        log.info("Mounted virtual drive at {}", driver.getMountPoint());
    }

    @Override
    public void stop() {
        driver.dispose();
    }

    @Override
    public boolean isReady() {
        return driver.isMounted();
    }

    /** Files are open through the drive only while it is mounted. */
    @Override
    public int getOpenFileCount() {
        return isReady() ? callbacks.getOpenFileCount() : 0;
    }

    @Override
    public String getDebugText(Boolean details, String message) {
        StringBuilder text = new StringBuilder();
        text.append("Driver version: ").append(CallbackFileSystem.getModuleVersion(CBFSInstaller.PRODUCT_NAME));
        text.append(", mount point: ").append(driver.getMountPoint());
        text.append(", open files: ").append(getOpenFileCount());
        if (details) {
            text.append(", single user: ").append(singleUser);
            text.append(", user: ").append(user);
        }
        return text.toString();
    }

    @Override
    public boolean hasUnsavedChanges() {
        return isReady() && !callbacks.getFileSystem().getAllItems().isEmpty();
    }

    @Override
    public TestHarness getTest() {
        return new TestHarness() {
            public String[] getLabels() {
                return new String[] { "Driver installed", "Drive mounted", "Drive root accessible" };
            }

            public boolean getResult(int i) {
                switch (i) {
                    case 0:
                        return CallbackFileSystem.getModuleVersion(CBFSInstaller.PRODUCT_NAME) != null;
                    case 1:
                        return driver.isMounted();
                    default:
                        return driver.isMounted() && new File(driver.getMountPoint()).isDirectory();
                }
            }
        };
    }

    @Override
    public String convertToOSExecutablePath(Path path) {
        StringBuilder osPath = new StringBuilder(driver.getMountPoint());
        String[] names = path.toStringArray();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                osPath.append('\\');
            }
            osPath.append(names[i]);
        }
        return osPath.toString();
    }

    @Override
    public Path convertToLanladexPath(String file) throws IOException, InvalidFileNameException {
        if (!isLanladexPath(file)) {
            throw new InvalidFileNameException(file);
        }
        List<String> names = new ArrayList<String>();
        for (String name : file.substring(driver.getMountPoint().length()).split("[\\\\/]")) {
            if (name.length() > 0) {
                names.add(name);
            }
        }
        return new Path(names.toArray(new String[names.size()]));
    }

    @Override
    public boolean isLanladexPath(String name) {
        String mountPoint = driver.getMountPoint();
        return mountPoint != null && name.toLowerCase().startsWith(mountPoint.toLowerCase());
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    @Override
    public void mountItemTree(FileName fileName, ListSource listSource) {
        callbacks.getFileSystem().mountItemTree(fileName, listSource);
    }

    @Override
    public void notifyLogout() {
        user = null;
        callbacks.notifyLogout();
    }

    @Override
    public void notifyLogin(Handle lanladexSession, Object virtualItem) {
        user = lanladexSession;
        callbacks.notifyLogin(lanladexSession, (UserSession2) virtualItem);
    }
}
