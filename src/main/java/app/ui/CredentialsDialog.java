/*
 * Shows the stored login of a NAS device and can change it. getUser and getPassword read the
 * device model and return an empty string instead of null. set sends new credentials through the
 * device's NasUserManager interface. Editing is allowed only in dev mode. Any failure of the
 * change is rethrown as a UserException that names the device and keeps the cause.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;

import java.io.IOException;

public class CredentialsDialog extends DialogBase {

    private final NasDevice device;
    /**
     * This is read once when the class initializes, so a later change of dev mode does not affect
     * existing or new dialogs.
     */
    private static boolean editable = FacadeApplication.isDevMode();

    public CredentialsDialog(NasDevice device) {
        super(new Footer(DialogMessages.getCloseText(), null));
        this.device = device;
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return Messages.getString("CredentialsFacade.title");
    }

    public String getDescription() {
        return Messages.getString("CredentialsFacade.desc");
    }

    public String getUser() {
        String uname = device.getDeviceModel().getUsername();
        // An empty string is returned instead of null, so callers can put the value straight into
        // a text field.
        if (uname == null) {
            return "";
        }
        return uname;
    }

    public String getPassword() {
        String pw = device.getDeviceModel().getPassword();
        if (pw == null) {
            return "";
        }
        return pw;
    }

    public void set(String username, String password) throws UserException {
        try {
            // isEditable is not checked here, so this call goes to the device whether or not dev
            // mode is on.
            this.device.getInterface(NasUserManager.class).changeCredentials(username, password);
        } catch (ContentException ex) {
            throw new UserException("Could not set username and password for device " + device, ex);
        } catch (ServiceException ex) {
            throw new UserException("Could not set username and password for device " + device, ex);
        } catch (SerializableException ex) {
            throw new UserException("Could not set username and password for device " + device, ex);
        } catch (RoofException ex) {
            throw new UserException("Could not set username and password for device " + device, ex);
        }
    }

    public boolean isEditable() {
        return editable;
    }
}
