package app.ui;

public class ContentException extends Exception {

    public ContentException(String string) {
        super(string);
    }

    public ContentException() {
    }

    public ContentException(String string, Throwable initCause) {
        super(string, initCause);
    }

}
