package app.ui;

import java.nio.ByteBuffer;

/**
 * The server postpones the upload; the uploader waits and asks again.
 */
public class UploadDeferredException extends SerializableException {

    public UploadDeferredException() {
    }

    public UploadDeferredException(ByteBuffer in) {
        super(in);
    }
}
