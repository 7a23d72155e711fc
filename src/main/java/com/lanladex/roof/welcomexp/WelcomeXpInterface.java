/*
 * Client-side implementation of the welcome-screen capability. Each method forwards to callMethod
 * or callMethodAsync from AbstractInterface, passing the numeric code that matches its @Index plus
 * its arguments, and casts the untyped result. getMethods and getJNIClass point the base class at
 * WelcomeXpInterfaceJNI, whose native methods carry the same indices.
 */
package com.lanladex.roof.welcomexp;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.Password;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.ui.CheckedResultFuture;

public class WelcomeXpInterface extends AbstractInterface implements IWelcomeXpInterface {

	/**
	 * Supplies the native methods of WelcomeXpInterfaceJNI, as found by findNativeMethods in the
	 * base class.
	 */
	protected ArrayList<Method> getMethods() {
		return findNativeMethods(WelcomeXpInterfaceJNI.class);
	}

	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return WelcomeXpInterfaceJNI.class;
	}

	public void set_admin(String user, Password password) throws RoofException {
		// Code 10 must equal the @Index on set_admin in IWelcomeXpInterface, and the same holds
		// for every code below.
		callMethod(10, user, password);
	}

	public CheckedResultFuture<Void, RoofException> set_admin_async(String user, Password password) {
		return callMethodAsync(10, user, password);
	}

	public String get_admin_name() throws RoofException {
		return (String) callMethod(11);
	}

	public CheckedResultFuture<String, RoofException> get_admin_name_async() {
		return callMethodAsync(11);
	}

	public boolean set_product_name(String name) throws RoofException {
		// The Object result is cast and unboxed; a null result would throw NullPointerException,
		// and a result of another type would throw ClassCastException.
		return (Boolean) callMethod(12, name);
	}

	public CheckedResultFuture<Boolean, RoofException> set_product_name_async(String name) {
		return callMethodAsync(12, name);
	}

	public String get_product_name() throws RoofException {
		return (String) callMethod(13);
	}

	public CheckedResultFuture<String, RoofException> get_product_name_async() {
		return callMethodAsync(13);
	}

	public void set_welcome_done() throws RoofException {
		callMethod(14);
	}

	public CheckedResultFuture<Void, RoofException> set_welcome_done_async() {
		return callMethodAsync(14);
	}

	public boolean get_welcome_done() throws RoofException {
		return (Boolean) callMethod(15);
	}

	public CheckedResultFuture<Boolean, RoofException> get_welcome_done_async() {
		return callMethodAsync(15);
	}

	public int welcome_status() throws RoofException {
		return (Integer) callMethod(16);
	}

	public CheckedResultFuture<Integer, RoofException> welcome_status_async() {
		return callMethodAsync(16);
	}

	public String get_public_share_name() throws RoofException {
		return (String) callMethod(17);
	}

	public CheckedResultFuture<String, RoofException> get_public_share_name_async() {
		return callMethodAsync(17);
	}

	public void set_public_share_name(String name) throws RoofException {
		// Code 18 sends the name; this void variant discards whatever callMethod returns.
		callMethod(18, name);
	}

	public CheckedResultFuture<Void, RoofException> set_public_share_name_async(String name) {
		return callMethodAsync(18, name);
	}
}
