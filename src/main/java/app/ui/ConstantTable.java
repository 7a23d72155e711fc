/*
 * Two byte arrays exposed as implicitly public static final constants.
 */
package app.ui;

public interface ConstantTable {
    byte[] firstTable = new byte[] {3, -111, 88, 97};
    byte[] secondTable = new byte[]{41, -21, -80, -113, 3, 77, 31, -1};
}
