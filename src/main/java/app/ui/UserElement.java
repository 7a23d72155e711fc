package app.ui;

import com.lanladex.roof.capabilities.IAuthenticationProvider;

import java.util.List;

/**
 * Element that links the logged in user with devices. Contains the user certificate and the list of
 * accessible devices.
 */
public class UserElement extends Source {

	public UserElement(Session2 model, KeyPair key) {
		super(model, key);
	}

	/**
	 * Data is cast to DeviceUserRecord; other data types throw ClassCastException.
	 */
	public DeviceUserRecord getUserData() {
		return (DeviceUserRecord)super.getRawItem();
	}

	@Override
	public AbstractFileItem2 getParent() {
		return getModel().getNodeSpace();
	}

	public List<DeviceAccount2> getEntries() {
		return getUserData().getDevices();
	}

	/**
	 * Builds the provider from the certificate and private key stored in the user data.
	 */
	public IAuthenticationProvider createAuthProvider() {
		PrivateKey privateKey = getUserData().getUserPrivateKey();
		ByteBlob2 certificate = getUserData().getUserCertificate();
		return new CertificateAuthProvider(this, privateKey, certificate);
	}

    /**
     * Overridden so callers get the typed user record.
     */
    @Override
    public Element2 getRawItem() {
        return getUserData();
    }
}
