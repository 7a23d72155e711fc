/*
 * Holds the text of an error or warning, whether it can be retried, and up to two icons that serve
 * as its target. The two- and four-argument constructors leave retryable false; only the
 * five-argument one sets it.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Does not override equals or hashCode, so instances compare by identity, which ErrorNode's
 * equality depends on.
 */
public class ErrorDetail2
{
    private final boolean warning;
    private final boolean retryable;
    private final String message;
    private final ResourceIcon primary;
    private final ResourceIcon secondary;

    public ErrorDetail2( String message, boolean warning )
    {
        this( message, warning, null, null );
    }

    public ErrorDetail2( String message, boolean warning, ResourceIcon primary, ResourceIcon secondary )
    {
        this.message = message;
        this.warning = warning;
        this.primary = primary;
        this.secondary = secondary;
        retryable = false;
    }

    public ErrorDetail2( String message, boolean warning, boolean retryable, ResourceIcon primary, ResourceIcon secondary )
    {
        this.message = message;
        this.warning = warning;
        this.primary = primary;
        this.secondary = secondary;
        this.retryable = retryable;
    }

    public boolean isWarning()
    {
        return warning;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean hasTarget()
    {
        // True when either icon is set; a null primary with a non-null secondary still counts.
        return primary != null || secondary != null;
    }

    public ResourceIcon getPrimary()
    {
        return primary;
    }

    public ResourceIcon getSecondary()
    {
        return secondary;
    }

    public void setHint( String hint )
    {
    }

    public boolean isRetryable()
    {
        return retryable;
    }

    public String getDetail()
    {
        return null;
    }

    public void showDialog( Shell shell )
    {
    }
}
