package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.BuildFlags;

public class MySharesJNI extends AbstractInterfaceJNI {
  public MySharesJNI() {
    // The three libraries load only when BuildFlags.verboseFlag is false, in the listed order.
    if ( !BuildFlags.verboseFlag) {
        System.loadLibrary("CommonNASCommonLib");
        System.loadLibrary("ClientNASCommonLib");
        System.loadLibrary("NASCommonJNI");
    }
  }

  @Override
  protected native void init(long opaque);

  @Index(10)
  public native List<ShareAccessThrough> myShares_native(ListInfo list_info);

  /**
   * The async form puts request_id and callback before the ListInfo and returns an int.
   */
  @Index(10)
  public native int myShares_nativeAsync(int request_id, Object callback, ListInfo list_info);

  @Override
  public synchronized native void disposeNative();
}
