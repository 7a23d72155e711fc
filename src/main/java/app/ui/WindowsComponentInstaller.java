/*
 * Installs a Windows component by downloading a setup program, checking it against an MD5 digest
 * and running it. When the restart check is true, the setup is started without waiting and the
 * application shuts down; otherwise it runs through CommonUtil.execute. Process exit codes decide
 * between abort, normal return and rethrow.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;

public class WindowsComponentInstaller extends ComponentInstaller {

    public WindowsComponentInstaller(boolean removeControlWhenDone, boolean isNarrowStyle) {
        super(removeControlWhenDone, isNarrowStyle, Messages.getString("WindowsComponentsInstallation.componentName"));
    }

    @Override
    protected void install(CancellableMonitor listener) throws IOException, InterruptedException,
            TaskAbortException {
        String url = "http://cdn.vendor.example/files/ComponentsSetup-0.0.0.2.exe";
        File installer = download(listener, url, "ComponentsSetup.exe");
        try {
            String md5 = "20aa5ae111dc12db26f61e76010b8afc";
            checkFile(installer, md5);
            if (isLanladexRestartNeeded()) {
                Runtime.getRuntime().exec(new String[]{installer.getAbsolutePath()});
                AppManager.shutdown(new SilentLinkedException(false));
            } else {
                CommonUtil.execute(installer.getAbsolutePath());
            }
            listener.done();
        } catch (ProcessFailedException e) {
            // Codes 1 and 2 become TaskAbortException; code 16 returns normally but skips
            // listener.done(); any other code is rethrown.
            switch (e.getReturnCode()) {
                case 1:
                case 2:
                    throw new TaskAbortException();
                case 16:
                    break;
                default:
                    throw e;
            }
        } catch (NoSuchAlgorithmException e) {
            throw (IOException) new IOException().initCause(e);
        } catch (DigestException e) {
            // A digest mismatch becomes an IOException telling the user to install the setup
            // manually from the download address.
            throw new IOException("Invalid md5 hash. Please download and install the setup manually from " + url + ".");
        }

    }

    @Override
    public OperatingSystem getUpdateType() {
        return OperatingSystem.WIN;
    }

    @Override
    public String getMessage() {
        return Messages.getString("WindowsComponentsInstallation.message");
    }

    @Override
    protected String getErrorMessage() {
        return Messages.getString("WindowsComponentsInstallation.InstallManually", getComponentName());
    }

    @Override
    public long getTotalWork() {
        return 2242833L;
    }
}
