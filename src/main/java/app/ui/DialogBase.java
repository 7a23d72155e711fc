package app.ui;

import java.util.concurrent.ExecutionException;

import org.eclipse.swt.widgets.Control;

/**
 * Data source for a dialog page. Its icons are loaded lazily and must be released with
 * disposeIcons.
 */
public abstract class DialogBase extends RefreshController<DialogListener> {

    private ImageRef infoIcon;

    private ImageRef errorIcon;

    private ImageRef warningIcon;

    private Footer footer;

    private boolean enabled = true;

    /**
     * Create a data source for a dialog page.
     */
    public DialogBase() {
        this(null);
    }

    /**
     * Create a data source for a dialog page.
     */
    public DialogBase(Footer text) {
        this.footer = text;
    }

    /**
     * Return the header content.
     */
    public abstract ActionItem getHeader();

    /**
     * Return the footer content.
     */
    public final Footer getFooter() {
        // Created lazily. createFooter overrides must not return null.
        if (footer == null) {
            footer = createFooter();
            assert footer != null;
        }
        return footer;
    }

    @Override
    public void setListener(DialogListener listener) {
        // Clears the current listener before setting the new one, so the base class sees a change
        // even when the same listener is set again.
        super.setListener(null);
        super.setListener(listener);
    }

    /**
     * Icons are obtained on demand. Each one is released and cleared so a later getter obtains it
     * again.
     */
    public void disposeIcons() {
        if (infoIcon != null) {
            infoIcon.dispose();
            infoIcon = null;
        }
        if (errorIcon != null) {
            errorIcon.dispose();
            errorIcon = null;
        }
        if (warningIcon != null) {
            warningIcon.dispose();
            warningIcon = null;
        }
    }

    /**
     * Create a footer when none is provided explicitly.
     */
    public Footer createFooter() {
        return new Footer();
    }

    /**
     * Display a simple success message.
     */
    protected void showSuccess(Control widget, String message) {
        showMessage(widget, Messages.getString("Dialog.success"), message);
    }

    public abstract String getTitle();

    /**
     * Display a simple message.
     */
    public void showMessage(Control widget, final String title,
            final String message) {
        assert title != null;
        assert message != null;
        // Shown asynchronously through the widget, so callers on any thread can use it.
        FacadeApplication.asyncExecWidget(widget, new DialogMessageTask(
                this, widget, title, message));
    }

    public ImageRef getErrorIcon() {
        if (errorIcon == null) {
            errorIcon = new ResourceIcon("misc/error.png").obtain();
        }
        return errorIcon;
    }

    public ImageRef getWarningIcon() {
        if (warningIcon == null) {
            warningIcon = new ResourceIcon("misc/warning16.png").obtain();
        }
        return warningIcon;
    }

    public ImageRef getInfoIcon() {
        if (infoIcon == null) {
            infoIcon = new ResourceIcon("dialog/information.png").obtain();
        }
        return infoIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True if the page can be dismissed with an action that ignores input.
     */
    public boolean isDismissable() {
        return true;
    }

    /**
     * True if the dialog shows a message area between content and footer.
     */
    public boolean hasMessageArea() {
        return false;
    }


    /**
     * Enables/disables the dialog, depending on the given argument.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Goes through getFooter(), so the footer is created first if it does not exist yet.
        getFooter().setEnabled(enabled);
    }

    /**
     * Perform the primary action.
     */
    public void performAction(ProgressReporter progress, InstallStep step)
            throws ExecutionException, TaskAbortException {
    }
}
