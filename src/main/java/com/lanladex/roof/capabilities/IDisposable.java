/*
 * Releases the native resources behind an object. JNIInvoker exposes its native instance future as
 * this type.
 */
package com.lanladex.roof.capabilities;

public interface IDisposable {

	void disposeNative();

}
