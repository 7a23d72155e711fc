/*
 * Holds a lock's class name and identity hash and prints them as name@hex; class
 * "java.lang.Object" with hash 255 prints java.lang.Object@ff. `from` builds one from JMX
 * CompositeData and returns null for null input.
 */
package app.ui;

import javax.management.openmbean.CompositeData;

public class LockInfo {
  private String className;
  private int identityHashCode;

  public LockInfo(String cname, int iHash) {
    if (cname == null) {
      throw new NullPointerException("Parameter className cannot be null");
    }
    className = cname;
    identityHashCode = iHash;
  }

  @Override
  public String toString() {
    return className + '@' + Integer.toHexString(identityHashCode);
  }

  public static LockInfo from(CompositeData cd) {
    if (cd == null) {
      return null;
    }

    return new LockInfo((String) cd.get("className"), (Integer) cd.get("identityHashCode"));
  }
}
