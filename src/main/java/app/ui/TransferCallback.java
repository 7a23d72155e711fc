/*
 * Receives the outcome of a content transfer: done with a timeliness flag, or failed.
 */
package app.ui;

public interface TransferCallback {

    void onFail(BaseContent content, Exception e);

    void onDone(BaseContent content, boolean onTime);

}
