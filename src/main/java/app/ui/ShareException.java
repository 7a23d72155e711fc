/*
 * Checked exception created with or without a message.
 */
package app.ui;

public class ShareException extends Exception {

    public ShareException(String msg)
    {
        super(msg);
    }

    public ShareException() {

    }
}
