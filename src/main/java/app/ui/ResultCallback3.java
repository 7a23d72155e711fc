/*
 * Callback that is told whether the content for a key pair was accepted or rejected.
 */
package app.ui;

public interface ResultCallback3 {
    void onSuccess(KeyPair keyPair, OneChunkContent content);

    void onRejected(KeyPair keyPair, BaseContent content);
}
