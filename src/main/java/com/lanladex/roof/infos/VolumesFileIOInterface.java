/*
 * Client-side implementation of IVolumesFileIOInterface that routes each method to the inherited
 * callMethod or callMethodAsync by its Index, 10 for the volume count and 11 for the volume list,
 * and binds to VolumesFileIOInterfaceJNI through getMethods and getJNIClass.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class VolumesFileIOInterface extends AbstractInterface implements
        IVolumesFileIOInterface {

    @Override
    protected ArrayList<Method> getMethods() {
        return findNativeMethods(VolumesFileIOInterfaceJNI.class);
    }

    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return VolumesFileIOInterfaceJNI.class;
    }

	@Override
	public int get_number_of_volumes() throws RoofException {
		// The Integer cast is unboxed to int, so a null result would throw NullPointerException
		// here rather than return 0.
		return (Integer) callMethod(10);
	}

	@Override
	public CheckedResultFuture<Integer, RoofException> get_number_of_volumes_async() {
		return this.<Integer>callMethodAsync(10);
	}

	@Override
	public List<VolumesFileIO> get_infos() throws RoofException {
		// The explicit type argument types the result as a list of VolumesFileIO; because of
		// generic erasure, the element types are not checked at this point.
		return this.<List<VolumesFileIO>>callMethod(11);
	}

	@Override
	public CheckedResultFuture<List<VolumesFileIO>, RoofException> get_infos_async() {
		return this.<List<VolumesFileIO>>callMethodAsync(11);
	}

}
