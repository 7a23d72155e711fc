package app.ui;

/**
 * Model of a dialog that shows HTML-like text; start runs once the dialog is open.
 */
public abstract class HtmlMessageModel extends DialogBase {

    protected HtmlMessageModel(Footer footer) {
        super(footer);
    }

    public abstract String getMessage();

    public abstract void start() throws InterruptedException, TaskAbortException, UserException;
}
