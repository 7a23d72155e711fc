/*
 * Request that takes reply handlers and exposes its blob and identifier.
 */
package app.ui;

public interface CacheRequest extends ResultHandler3 {

    void addCallback(ReplyHandler handler);

    void addCallback(ReplyHandler handler, int flags);

    Blob getValue();

    BlobId describe();

}
