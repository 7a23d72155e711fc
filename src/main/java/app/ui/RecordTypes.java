/*
 * Holds the blob record type byte, which is the ordinal of ServerType.BLOB and so changes if that
 * enum's constants are reordered.
 */
package app.ui;

public class RecordTypes {

    public static final byte blobType = (byte) ServerType.BLOB.ordinal();
}
