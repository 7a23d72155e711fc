package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base for installing or updating an operating system component that the client needs.
 * Subclasses supply install(), which startInstallation runs on its own thread.
 */
public abstract class ComponentInstaller {

    private final boolean isUpdate;
    private final boolean mandatory;
    private final String componentName;
    boolean finished = false;

    protected ComponentInstaller(boolean isUpdate, boolean mandatory, String componentName) {
        this.isUpdate = isUpdate;
        this.mandatory = mandatory;
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isMandatoryUpdate() {
        return mandatory;
    }

    public boolean isLanladexRestartNeeded() {
        return false;
    }

    public void startInstallation(CancellableMonitor monitor) {
        new Thread(new InstallTask(this, monitor), "SIInstaller").start();
    }

    /**
     * Compares the file's MD5 as 32 lowercase hex digits; a mismatch throws DigestException.
     */
    protected void checkFile(File f, String md5) throws IOException, DigestException, NoSuchAlgorithmException {
        MessageDigest d = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[2048];
        InputStream fin = new FileInputStream(f);
        try {
            int read;
            while ((read = fin.read(buffer)) != -1) {
                d.update(buffer, 0, read);
            }
        } finally {
            fin.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : d.digest()) {
            String hex = "0" + Integer.toHexString(0xFF & b);
            sb.append(hex.substring(hex.length() - 2));
        }
        if (!md5.equals(sb.toString())) {
            throw new DigestException();
        }
    }

    /**
     * Streams the URL through the configured proxy into a temp file that is removed when the JVM
     * exits, reporting progress to the monitor.
     */
    protected File download(CancellableMonitor m, String what, String as) throws IOException {
        File file = SettingsHolder.getInstance().getSettings().tempFile(as);
        file.deleteOnExit();
        Proxy proxy = new ProxySettings(AppManager.getApplicationInfo()).toProxy();
        InputStream in = new URL(what).openConnection(proxy).getInputStream();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            StreamCopier.copyWithMonitor(in, out, m);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file;
    }

    protected abstract void install(CancellableMonitor m) throws IOException, InterruptedException, TaskAbortException;

    protected abstract String getErrorMessage();

    /** The text shown in the setup dialog. */
    public abstract String getMessage();

    /** The system the component is for; it picks the setup dialog. */
    public abstract OperatingSystem getUpdateType();

    /** The number of work units the installation reports. */
    public abstract long getTotalWork();
}
