/*
 * Client side of the authentication capability. Each INasAuthInterface method forwards its
 * arguments to callMethod or callMethodAsync with the operation number that tags it. Blocking
 * calls cast the returned Object to the declared type, while async calls return the
 * CheckedResultFuture directly.
 */
package com.lanladex.roof.nas_authentication;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.ui.CheckedResultFuture;

/**
 * This interface defines methods related to user authentication
 * 
 *
 */
public class NasAuthInterface extends AbstractInterface implements INasAuthInterface {

	@Override
	protected ArrayList<Method> getMethods() {
		// Hands AbstractInterface the native methods of the JNI class. Their @Index values must
		// line up with the numbers passed to callMethod below.
		return findNativeMethods(NasAuthInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return NasAuthInterfaceJNI.class;
	}

	@Override
	public String get_authentication_token() throws RoofException {
		// The number 10 matches @Index(10) on get_authentication_token in INasAuthInterface and on
		// both native token methods. The cast assumes the native side returns a String.
		return (String) callMethod(10);
	}

	@Override
	public CheckedResultFuture<String, RoofException> get_authentication_token_async() {
		return callMethodAsync(10);
	}

	@Override
	public void invalidate_token(String token) throws RoofException {
		// Void operations ignore the result of callMethod, and the token is passed through as the
		// only argument.
		callMethod(11, token);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> invalidate_token_async(String token) {
		return callMethodAsync(11, token);
	}

	@Override
	public SimpleUser mySelf() throws RoofException {
		return (SimpleUser) callMethod(12);
	}

	@Override
	public CheckedResultFuture<SimpleUser, RoofException> mySelf_async() {
		return callMethodAsync(12);
	}

	@Override
	public void change_password(Password password) throws RoofException {
		callMethod(13, password);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> change_password_async(Password password) {
		return callMethodAsync(13, password);
	}

	/**
	 * The call needs the Lanladex service and may fail with CommunicationErrorException when that
	 * service is unreachable.
	 */
	@Override
	public void associate_lanladex_account(String login, BWLanladexID username) throws RoofException {
		callMethod(14, login, username);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> associate_lanladex_account_async(String login, BWLanladexID username) {
		return callMethodAsync(14, login, username);
	}

}
