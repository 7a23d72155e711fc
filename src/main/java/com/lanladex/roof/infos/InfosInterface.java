/*
 * Client-side implementation of IInfosInterface that forwards every call to the inherited
 * callMethod or callMethodAsync with the interface's Index number, and binds to InfosInterfaceJNI
 * through the getMethods and getJNIClass hooks.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.ui.CheckedResultFuture;

public class InfosInterface extends AbstractInterface implements
        IInfosInterface {

    /**
     * Supplies the methods found on InfosInterfaceJNI, the same class getJNIClass returns, so both
     * hooks refer to one native class.
     */
    @Override
    protected ArrayList<Method> getMethods() {
        return findNativeMethods(InfosInterfaceJNI.class);
    }

    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return InfosInterfaceJNI.class;
    }

    @Override
    public ByteBuffer product_image(ByteBuffer sized_request) throws RoofException {
        // The cast fixes the result type to ByteBuffer; a result of any other type would fail here
        // with ClassCastException, and the request buffer is passed on unchanged.
        return (ByteBuffer) callMethod(10, sized_request);
    }

    @Override
    public CheckedResultFuture<ByteBuffer, RoofException> product_image_async(
            ByteBuffer sized_request) {
        // The explicit type argument binds the future's result type; because this method declares
        // no throws, failures are reported through the CheckedResultFuture as RoofException.
        return this.<ByteBuffer>callMethodAsync(10, sized_request);
    }

    @Override
    public GeneralInfo get_infos() throws RoofException {
	// Index 11 is get_infos; the result type is inferred from the return type.
        return callMethod(11);
    }

    @Override
    public CheckedResultFuture<GeneralInfo, RoofException> get_infos_async() {
        return this.<GeneralInfo>callMethodAsync(11);
    }


}
