package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class MyShares extends AbstractInterface implements IMyShares {
  @Override
  protected ArrayList<Method> getMethods() {
    return findNativeMethods(MySharesJNI.class);
  }

  @Override
  protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
    return MySharesJNI.class;
  }

  @Override
  public List<ShareAccessThrough> myShares(ListInfo list_info) throws RoofException {
    // The cast to a generic List is unchecked under erasure, so a wrong element type shows only
    // when an entry is read.
    return (List<ShareAccessThrough>) callMethod(10, list_info);
  }

  @Override
  public CheckedResultFuture<List<ShareAccessThrough>, RoofException> myShares_async(ListInfo list_info) {
    return callMethodAsync(10, list_info);
  }
}
