/*
 * Contract for a consumer of BlobId values that answers each accept with a boolean and has a
 * separate flush step.
 */
package app.ui;

public interface Acceptor2 {

    public boolean accept(BlobId id);

    public void flush();
}
