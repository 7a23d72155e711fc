/*
 * Implements the registration interface by forwarding every call to AbstractInterface by numeric
 * index. getJNIClass and getMethods point the base class at NasRegistrationInterfaceJNI, whose
 * native methods carry the same @Index values. The blocking methods return the decoded result, and
 * the async methods return the base class's future.
 */
package com.lanladex.roof.nas_registration;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.ui.CheckedResultFuture;

public class NasRegistrationInterface extends AbstractInterface implements
		INasRegistrationInterface {

	@Override
	protected ArrayList<Method> getMethods() {
		return findNativeMethods(NasRegistrationInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return NasRegistrationInterfaceJNI.class;
	}

	@Override
	public boolean is_registration_done() throws RoofException {
		// Index 10 must match the @Index on the interface and JNI methods. The cast and unboxing
		// turn the base class's result into a primitive boolean.
		return (Boolean) callMethod(10);
	}

	@Override
	public CheckedResultFuture<Boolean, RoofException> is_registration_done_async() {
		return callMethodAsync(10);
	}

	@Override
	public void do_register() throws RoofException {
		// Any value that index 11 produces is ignored, because the call is made only for its
		// effect.
		callMethod(11);
	}

	@Override
	public CheckedResultFuture<Void, RoofException> do_register_async() {
		return callMethodAsync(11);
	}
}
