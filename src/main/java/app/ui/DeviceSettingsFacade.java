/*
 * Presents one NAS device's settings to the UI: its name, the remote-access flag, its addresses
 * and its web URL. Edits are held in local fields until save pushes them to the device with
 * applySettings, and only while the session is writable and the user is an admin. The constructor
 * registers the facade as a change listener on the session. File events and finished address
 * resolution both lead to scheduleUpdate, so the UI can read fresh values.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.infos.GeneralInfo;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class DeviceSettingsFacade extends BaseCredentialTask implements FileEventListener {

    /**
     * Null means no local override, and isEnabled then asks the session.
     */
    private Boolean localFlag = null;
    /**
     * A pending name that is not yet saved; null means unchanged. getDisplayName shows it in place
     * of the session label.
     */
    private String newName = null;
    private String friendlyName;
    private final GroupModel service;
    /**
     * Accepts either one alphanumeric character, or 2 to 15 characters that start and end with an
     * alphanumeric and may contain hyphens in between. For example, "nas-1" and "a" match, while
     * "-nas" and "nas-" do not.
     */
    private final static Pattern DEVICE_NAME_PATTERN = Pattern.compile("([a-zA-Z0-9]{1}[a-zA-Z0-9-]{0,13}[a-zA-Z0-9]{1}\\z)|[a-zA-Z0-9]{1}");

    private AsyncResult2<InetSocketAddress, Exception> addressFuture;
    private final UsersConfigurationPageFacade manager;


    protected DeviceSettingsFacade(GroupModel service, NasDevice session, UsersConfigurationPageFacade manager) {
        super(session);
        this.service = service;
        this.manager = manager;
        GeneralInfo generalInfo = session.getGeneralInfo();

        if (generalInfo == null) {
            // newName is still null at this point, so friendlyName is null when the device has no
            // general info.
            friendlyName = newName;
        } else {
            friendlyName = generalInfo.getFriendly_name();
        }
        session.addChangeListener(this);
    }

    public boolean isEnabled() {
        if (localFlag != null) return localFlag;
        return session.isRemoteAccessEnabled();
    }

    public boolean isConnected() {
        try {
            // Requires both a writable session and admin rights. A UserException while checking
            // admin rights is reported and counts as not connected.
            return isAvailable() && manager.isAdmin();
        } catch (UserException e) {
            this.reportError(e);
            return false;
        }
    }

    public void reload() throws UserException {
        manager.reload();
    }

    public void setEnabledOverride(boolean flag) {
        localFlag = flag;
    }

    public NasDevice getDevice() {
        return session;
    }

    public String getDisplayName() {
        if (newName != null) {
            return newName;
        }

        return session.getLabel();
    }

    public boolean isAvailable() {
        return session.isWritable();
    }

    public boolean isLocal() {
        return session.isLocal();
    }

    public String getHostAddress() {
        return session.getAddress() != null ? session.getAddress().getHostAddress() : null;
    }

    /**
     * The device's web page at its local address and web port, or null while the address is unknown.
     */
    public String getWebUrl() {
        String address = getHostAddress();
        return address == null ? null : "http://" + address + ':' + NasWebLoginAction.getWebPort() + "/";
    }

    public String getResolvedAddress() {
        // Resolution is started only on the first call, and later calls reuse the same future. The
        // attached listener schedules an update when the result arrives, so the UI calls again and
        // sees the address.
        if (addressFuture == null) {
            addressFuture = session.resolveAddress();
            addressFuture.addListener(new AddressResultListener(this));
        }
        InetSocketAddress addr = addressFuture.getResult();
        return addr != null ? addr.getAddress().getHostAddress() : null;
    }

    public void setNewName(String name) {
        newName = name;
    }

    public boolean tryRename(String newValue) {
        try {
            // The new name stays pending even when save throws, so getDisplayName keeps showing
            // it.
            setNewName(newValue);
            save();
            return true;
        } catch (UserException e) {
            return false;
        }
    }

    public void save() throws UserException {

        // When not connected, save returns without error and without applying anything, so
        // tryRename still reports true.
        if (!isConnected())
            return;

        // Nothing is sent unless a name or the flag was changed locally.
        if (newName != null || localFlag != null) {
            // The name is validated before contacting the device, and isValidName relies on this
            // non-null check because matching a null name would throw.
            if (newName != null && !isValidName())
                throw new UserException(Messages.getString("GeneralPreferencesPageFacade.error.devicenameinvalid", newName));
            try {
                // Every device-side failure type is converted into a UserException for the UI.
                session.applySettings(newName, localFlag, null, null, null, true);
            } catch (ContentException e) {
                throw new UserException(e);
            } catch (RoofException e) {
                throw new UserException(e);
            } catch (TimeoutException e) {
                throw new UserException(e);
            }
        }
    }

    /** Whether the given password is the one stored for the device login. */
    public boolean checkPassword(String password) {
        // A new CredentialsDialog is created for each check, and the comparison is case-sensitive.
        return getInfoFacade().getPassword().equals(password);
    }

    public boolean isValidName() {
        return DEVICE_NAME_PATTERN.matcher(newName).matches();
    }

    public CredentialsDialog getInfoFacade() {
        return new CredentialsDialog(session);
    }

    @Override
    public void onFileEvent(FileNode3 node, Category category, Object obj) {
        // Updates are scheduled only while a listener is attached.
        if (getListener() != null) {
            scheduleUpdate();
        }
    }
}
