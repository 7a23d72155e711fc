/*
 * Binary content that reports its data source, its size and its bytes.
 */
package app.ui;

public interface BinaryData {

    public abstract Dimensions getDataSource();

    public abstract int size();

    public abstract byte[] toByteArray();

}
