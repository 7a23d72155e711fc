package app.ui;

import java.nio.ByteBuffer;

/**
 * The upload could not be accepted now; the uploader retries after a pause.
 */
public class UploadRetryException extends SerializableException {

    public UploadRetryException() {
    }

    public UploadRetryException(ByteBuffer in) {
        super(in);
    }
}
