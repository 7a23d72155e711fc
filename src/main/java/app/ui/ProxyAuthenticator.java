/*
 * Answers only proxy requests, with the user and password given at construction; server requests
 * get null, and so does everything when either value was null.
 */
package app.ui;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator {

	private PasswordAuthentication credentials;
	
	public ProxyAuthenticator(String user, String password) {
		if ( user != null && password != null ) {
			credentials = new PasswordAuthentication( user, password.toCharArray() );
		}
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		if ( getRequestorType() == RequestorType.PROXY ) {
			return credentials;
		} else {
			return null;
		}
	}
}
