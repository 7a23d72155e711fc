/*
 * Byte sink that can be bound to an upload permission.
 */
package app.ui;

public interface PieceHandler2 extends ByteSink {
    void bindChannel(UploadPermission permission);
}
