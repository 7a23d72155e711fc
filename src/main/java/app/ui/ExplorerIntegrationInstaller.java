/*
 * Installs the shell overlay icon integration by downloading a fixed setup executable, checking it
 * against a hard-coded hash, and running it. If a restart is needed, the installer is started as a
 * separate process and the application shuts down; otherwise it is run through CommonUtil.execute.
 * Installer return codes 1 and 2 abort the task and 16 is accepted, and hash errors become
 * IOExceptions asking for manual installation.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;

public class ExplorerIntegrationInstaller extends MoveRequest {
    public static String getIntegrationName() {
        return "Windows Explorer Integration";
    }

    public ExplorerIntegrationInstaller(boolean allowDownloadOnly) {
        // The integration name is the component name, and the two flags are passed to MoveRequest
        // unchanged.
        super(getIntegrationName(), allowDownloadOnly, true);
    }

    @Override
    public void install(CancellableMonitor monitor) throws IOException, InterruptedException, TaskAbortException {
        File installFile = download(monitor, "http://cdn.example/files/OverlayIconSetup-1.0.0.2.exe", "OverlayIconSetup.exe");
        try {
            this.checkFile(installFile, "77b25442fb4f57f0505f8a7153b404a5");
            // When a restart is needed, the installer is started without waiting and the
            // application is shut down, so the installer can run while this process exits.
            boolean restarting = isLanladexRestartNeeded();
            if (restarting) {
                Runtime.getRuntime().exec(new String[]{installFile.getAbsolutePath()});
                AppManager.shutdown(new SilentLinkedException(false));
            } else {
                CommonUtil.execute(installFile.getAbsolutePath());
            }
            // Reached only when the installer finishes without a ProcessFailedException; an
            // accepted return code 16 leaves the catch block without calling done.
            monitor.done();
        } catch (ProcessFailedException e) {
            // installer exit codes: 1 and 2 abort the task, 16 is accepted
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
            // A missing digest algorithm is wrapped as the cause of an IOException, so callers
            // only handle IOException.
            throw (IOException) new IOException().initCause(e);
        } catch (DigestException e) {
            // A hash mismatch surfaces as an IOException whose message tells the user to install
            // the component by hand.
            throw new IOException("Invalid md5 hash" +
                    ". Please download and install the " + getIntegrationName() + " manually" +
                    " from http://cdn.example/files/OverlayIconSetup-1.0.0.2.exe.");
        }
    }


    @Override
    public DriverType getType() {
        return DriverType.DLL;
    }

    @Override
    protected String getErrorMessage() {
        return Messages.getString("OverlayiconsDllSetupFacade.InstallManually",
                getComponentName());
    }


    @Override
    public String getAvailableVersion() {
        return "1.0.0.2";
    }


    @Override
    public long getTotalWork() {
        // Fixed total work figure reported to the progress monitor.
        return 342362L;
    }

}
