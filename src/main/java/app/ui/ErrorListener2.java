/*
 * Callback that reports an exception raised while handling a key pair and its content.
 */
package app.ui;

public interface ErrorListener2 {
    void onError(KeyPair keyPair, BaseContent baseContent, Exception exception);
}
