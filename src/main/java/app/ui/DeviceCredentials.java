/*
 * Offers a fixed username and password to a NasDevice's authentication. It offers no private key
 * or certificate, so only password credentials are given.
 */
package app.ui;

import com.lanladex.roof.capabilities.IAuthenticationProvider;

class DeviceCredentials implements IAuthenticationProvider {
	final String username;
	final String password;
	final NasDevice device;

	DeviceCredentials(NasDevice device, String username, String password) {
		this.device = device;
		this.username = username;
		this.password = password;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public PrivateKey getUserPrivateKey() {
		return null;
	}

	@Override
	public ByteBlob2 getUserCertificate() {
		return null;
	}

}
