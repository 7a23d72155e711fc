/*
 * Manages users and credentials on a NAS device. The discovery manager installs a
 * NasAccountManager under this interface on every session it creates. Users are added either by
 * account name with a service name and type, or by an ElementKey account, and optionally with a
 * commit key. Only the overload without a commit key omits SerializableException. Credential
 * changes, account association and connect/disconnect complete the interface.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.SimpleUserWrapper;

import java.util.concurrent.TimeoutException;

public interface NasUserManager {

    public void addUser(SimpleUserWrapper newUserSettings, String accountName, String password,
                        String serviceName, String serviceType, boolean ignoreFactory, KeyPair2 commitKey)
            throws RoofException, SerializableException, TimeoutException;

    public void addUser(SimpleUserWrapper user, ElementKey account, String password,
                        boolean ignoreFactory, KeyPair2 commitKey)
            throws RoofException, SerializableException, TimeoutException;

    /**
     * The only addUser variant without a commit key.
     */
    public void addUser(SimpleUserWrapper user, ElementKey account, String password, boolean ignoreFactory)
            throws RoofException, TimeoutException;

    public void changeCredentials(String username, String password) throws RoofException, SerializableException, ContentException;

    public void associateAccount(String accountName, String username, String password, String machineName) throws RoofException, TimeoutException;

    /**
     * Connecting can fail with ContentException; disconnect registers the device, which fails
     * with the device's error or a timeout.
     */
    public void connect() throws ContentException;

    public void disconnect() throws RoofException, TimeoutException;

}
