/*
 * Declares the native methods backing VolumesFileIOInterface, and loads its three native libraries
 * in a fixed order when constructed unless BuildFlags.verboseFlag is set.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.BuildFlags;

public class VolumesFileIOInterfaceJNI extends AbstractInterfaceJNI {

    public VolumesFileIOInterfaceJNI() {
        if (!BuildFlags.verboseFlag) 
        {
            System.loadLibrary("CommonVolumesFileIOLib");
            System.loadLibrary("ClientVolumesFileIOLib");
            System.loadLibrary("VolumesFileIOJNI");
        }
    }

    @Override
    protected native void init(long instanceId);

    /**
     * Declared synchronized, so concurrent calls to disposeNative on one instance run one at a
     * time.
     */
    @Override
    public synchronized native void disposeNative();
    
	@Index(10)
	public native int get_number_of_volumes_native();

	/**
	 * Unlike the blocking form, takes a coroutine id and a caller object and returns an int rather
	 * than the volume count.
	 */
	@Index(10)
	public native int get_number_of_volumes_nativeAsync(int coroutineId,
            Object self);

	@Index(11)
	public native List<VolumesFileIO> get_infos_native();

	@Index(11)
	public native int get_infos_nativeAsync(int coroutineId,
            Object self);

}
