/*
 * Declares the native entry points behind InfosInterface, loading its native libraries on
 * construction and pairing each Index with a blocking and an async native method.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.nio.ByteBuffer;

import app.ui.BuildFlags;

public class InfosInterfaceJNI extends AbstractInterfaceJNI {

    public InfosInterfaceJNI() {
        // The three libraries load only when BuildFlags.verboseFlag is false, and always in this
        // fixed order with InfosJNI last.
        if (!BuildFlags.verboseFlag) 
        {
            System.loadLibrary("CommonInfosLib");
            System.loadLibrary("ClientInfosLib");
            System.loadLibrary("InfosJNI");
        }
    }

    @Override
    protected native void init(long instanceId);

    @Override
    public synchronized native void disposeNative();
    

    @Index(10)
    public native ByteBuffer product_image_native(
            ByteBuffer sized_request);

    /**
     * Unlike the blocking form, takes a coroutine id and a caller object and returns an int rather
     * than the image buffer.
     */
    @Index(10)
    public native int product_image_nativeAsync(int coroutineId,
            Object self, 
            ByteBuffer sized_request);

    @Index(11)
    public native GeneralInfo get_infos_native();

    @Index(11)
    public native int get_infos_nativeAsync(int coroutineId,
            Object self);

}
