/*
 * Supplies the credentials for either password login or certificate login with a private key.
 */
package com.lanladex.roof.capabilities;

import app.ui.PrivateKey;
import app.ui.ByteBlob2;

public interface IAuthenticationProvider {
	String getUsername();

	String getPassword();
	
	ByteBlob2 getUserCertificate();

	PrivateKey getUserPrivateKey();
}
