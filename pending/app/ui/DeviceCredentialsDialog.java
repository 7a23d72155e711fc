package app.ui;

import com.lanladex.roof.exception.RoofException;

import java.io.IOException;

public class DeviceCredentialsDialog extends DeviceCredentialsBase {

    private final NasDevice device;

    public DeviceCredentialsDialog(NasDevice device) {
        this.device = device;
    }

    @Override
    public String getDescription() {
        return Translator.getString("DeviceCredentialsFacade.desc");
    }

    @Override
    public String getSubtitle() {
        // May return null, because unlike CredentialsDialog there is no fallback to an empty
        // string.
        return device.getDeviceModel().getUsername();
    }

    @Override
    public int checkCredential(String username, String password) throws FeedbackException {
        // Store the credentials only if the device accepts them; 0 = accepted, 2 = rejected
        try {
            boolean authenticated = device.authenticate(username, password);
            if (authenticated) {
                this.device.getInterface(CredentialStore.class).setCredentials(username, password);
                return 0;
            } else {
                return 2;
            }
        } catch (ItemException2 ex) {
            // Every exception except an interrupt is wrapped in FeedbackException, so callers see
            // either 0, 2 or that exception.
            throw new FeedbackException("Could not set username and password for device " + device, ex);
        } catch (InterruptedException ex) {
            // An interrupt restores the flag and falls through to return 2, reporting the
            // credentials as rejected.
            Thread.currentThread().interrupt();
        } catch (FacadeException ex) {
            throw new FeedbackException("Could not set username and password for device " + device, ex);
        } catch (SerializableException ex) {
            throw new FeedbackException("Could not set username and password for device " + device, ex);
        } catch (IOException ex) {
            throw new FeedbackException("Could not set username and password for device " + device, ex);
        } catch (RoofException ex) {
            throw new FeedbackException("Could not set username and password for device " + device, ex);
        }
        return 2;
    }
}
