/*
 * Adapts a decrypted DeviceAccount to IAuthenticationProvider, reading each credential from the
 * account on every call. claimDevice uses it to authenticate with the claim record's credentials
 * before the device switches to the user's own provider.
 */
package app.ui;

import com.lanladex.roof.capabilities.IAuthenticationProvider;

class SessionAuthProvider implements IAuthenticationProvider {
    final DeviceAccount deviceAccount;

    final DeviceDiscoveryManager manager;

    SessionAuthProvider(DeviceDiscoveryManager manager, DeviceAccount deviceAccount) {
        this.manager = manager;
        this.deviceAccount = deviceAccount;
    }

    @Override
    public String getUsername() {
        return deviceAccount.getUsername();
    }

    @Override
    public PrivateKey getUserPrivateKey() {
        return deviceAccount.getLocation();
    }

    @Override
    public String getPassword() {
        return deviceAccount.getPassword();
    }

    @Override
    public ByteBlob2 getUserCertificate() {
        return deviceAccount.getCertificate();
    }
}
