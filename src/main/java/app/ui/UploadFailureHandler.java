package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Headless counterpart of UploadErrorHandler: upload failures are logged and printed on the
 * command line instead of being shown in a dialog.
 */
public class UploadFailureHandler implements ErrorListener2 {

    private static final Logger log = LoggerFactory.getLogger(UploadFailureHandler.class);
    private final MessageLog console;

    public UploadFailureHandler(MessageLog console) {
        this.console = console;
    }

    @Override
    public void onError(KeyPair target, BaseContent content, Exception e) {
        log.warn("Upload failed: " + target, e);
        console.notifyUser(Messages.getString("Error.DomainSupport.Upload", target), String.valueOf(e.getMessage()));
    }
}
