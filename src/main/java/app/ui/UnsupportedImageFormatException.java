/*
 * Exception whose message is a fixed text, or a localized string, when no cause is set, and
 * otherwise the parent's message.
 */
package app.ui;

/**
 * Thrown when the image format is not supported.
 */
public class UnsupportedImageFormatException extends WrappedException2 {
    public UnsupportedImageFormatException() { }

    public UnsupportedImageFormatException(Throwable cause)
    {
            super(cause);
    }

    @Override
    public String getMessage() {
        if(getCause() == null)
            return "The image format is not supported";
        else
            return super.getMessage();
    }

    @Override
    public String getLocalizedMessage() {
        // The localized text comes from Messages under this exception's own key, and only when
        // there is no cause.
        if(getCause() == null)
            return Messages.getString("UnsupportedImageFormatException.message");
        else
            return super.getLocalizedMessage();
    }
}
