package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base for installing or updating a component. A subclass supplies install, getTotalWork,
 * getErrorMessage and getType; startInstallation runs install on its own thread.
 */
public abstract class UploadRequest {

    private String ofWhat;
    private boolean isUpdate;
    /**
     * Defaults to mandatory, so the single-argument constructor yields a request that is not an
     * update and is mandatory.
     */
    private boolean mandatoryUpdate = true;

    private boolean installationStarted = false;
    /**
     * Package-visible so that InstallerRunner can set it, and it does so only after install
     * returns normally.
     */
    boolean finished = false;

    SetupListener listener;

    public UploadRequest(String componentName) {
        this.ofWhat = componentName;
    }

    public UploadRequest(String componentName, boolean update, boolean mandatory) {
        this(componentName);
        this.isUpdate = update;
        this.mandatoryUpdate = mandatory;
    }
    
    /**
     * Sets the callback interface.
     * @param listener  a callback interface
     */
    public void setListener(SetupListener listener) {
        this.listener = listener;
    }

    /**
     * @return the name of the component to install
     */
    public String getComponentName() {
        return ofWhat;
    }

    /**
     * @return whether this request is an update
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * @return whether this is a mandatory update
     */
    public boolean isMandatoryUpdate() {
        return mandatoryUpdate;
    }

    /**
     * @return whether the application must be restarted after this installation
     */
    public boolean isLanladexRestartNeeded() {
        return false;
    }

    /**
     * @return the version to be installed
     */
    public String getAvailableVersion() {
        return "";
    }

    /**
     * Verifies the MD5 sum of a file.
     *
     * @param file    a file
     * @param md5Sum  an MD5 sum
     *
     * @throws IOException          on I/O error
     * @throws DigestException      if the sums differ
     * @throws NoSuchAlgorithmException on algorithm error
     */
    public void checkFile(File file, String md5Sum) throws IOException, DigestException, NoSuchAlgorithmException {
        // Reads the whole file in 2048-byte chunks. The stream is closed in finally even when the
        // digest fails.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[2048];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int n;
            do {
                n = in.read(buf);
                // read may return 0 without reaching the end, so only positive counts are fed to
                // the digest; the loop stops at -1.
                if (n > 0) {
                    digest.update(buf, 0, n);
                }
            } while (n != -1);
            byte[] hash = digest.digest();

            StringBuffer receivedSum = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Masking and prefixing "0" and then keeping the last two characters gives two
                // lowercase hex digits per byte. For example, byte 10 gives "a", then "0a"; byte
                // -1 is masked to 255 and gives "0ff", then "ff".
                String str = "0" + Integer.toHexString(0x000000ff & hash[i]);
                receivedSum.append(str.substring(str.length() - 2));
            }
            // The comparison is exact and case-sensitive, so md5Sum must be the 32-character
            // lowercase hex form.
            if (!md5Sum.equals(receivedSum.toString())) {
                throw new DigestException();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Downloads file.
     * @param context a CancellableMonitor
     * @param urlString a String specifying the source url of the file
     * @param filename a String indicating the name of the target file
     * @return a File containing the downloaded data
     * @throws IOException
     */
    public File download(CancellableMonitor context, String urlString, String filename) throws IOException {
        // The temporary file is marked for deletion when the JVM exits. The connection goes
        // through the proxy built from the application settings.
        File tmp = getTempFile(filename);
        tmp.deleteOnExit();
        Proxy proxy = new ProxySettings(AppManager.getApplicationInfo()).toProxy();
        URLConnection con = new URL(urlString).openConnection(proxy);
        InputStream in = con.getInputStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            // Both streams are closed after the copy, whether it succeeds, fails or is cancelled
            // through the monitor.
            StreamCopier.copyWithMonitor(in, out, context);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return tmp;
    }

    /**
     * Creates new file in temporary directory.
     * @param filename a String indicating the name of the new file
     * @return a File instance denoting the new file
     * @throws IOException
     */
    protected File getTempFile(String filename) throws IOException {
        return SettingsHolder.getInstance().getSettings().tempFile(filename);
    }

    /**
     * @return whether the installation has been started
     */
    public boolean isInstallationStarted() {
        return installationStarted;
    }

    /**
     * @return whether a rejected version is remembered
     */
    public boolean rememberRejectedVersion() {
        // Only an optional update remembers a rejected version.
        return isUpdate() && !isMandatoryUpdate();
    }

    /**
     * @return whether to deactivate if rejected
     */
    public boolean deactivateIfRejected() {
        return false;
    }

    /**
     * @return Whether the wrapped component that exists is startable (in the
     *         case of an update)
     */
    public boolean isCurrentVersionStartable() {
        // Only an optional update counts the installed version as startable.
        return isUpdate() && !isMandatoryUpdate();
    }

    /**
     * @return Whether the installation has finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Installs component and notifies callback.
     * @param context a CancellableMonitor
     */
    public void startInstallation(CancellableMonitor context) {
        // The flag is set before the thread starts and the method returns at once. The outcome
        // arrives later through the listener or through the monitor's notifyProblem.
        this.installationStarted = true;
        InstallerRunner runner = new InstallerRunner(this, context);
        new Thread(runner, "FSIInstaller").start();
    }

    /**
     * Should return a localized message to display, when the installation fails.
     * @return a String
     */
    public abstract String getErrorMessage();

    /**
     * Provides a hint of how much work has to be processed.
     * @return the total number of work units
     */
    public abstract long getTotalWork();

    /**
     * Performs actual installation.
     * @param context a CancellableMonitor
     * @throws IOException
     * @throws InterruptedException
     */
    public abstract void install(CancellableMonitor context) throws IOException, InterruptedException, TaskAbortException;

    /**
     * Returns component type.
     * @return a MountDriver
     */
    public abstract MountDriver getType();
}
