package app.ui;

import com.lanladex.presentation.wizard.account.welcome.WelcomeFooter;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the resources used in the footer when it is disposed.
 * 
 * 
 */
public class WelcomeFooterDisposeListener implements DisposeListener
{

    /**
     * Image to release.
     */
    final ImageRef resource;

    /**
     * Footer that has the image.
     */
    final WelcomeFooter footer;


    /**
     * Creates a DisposeListener that disposes the image resource used by the specified footer.
     * 
     * @param footer Footer whose resource(s) will be disposed when it is disposed.
     * @param resource image to release.
     */
    public WelcomeFooterDisposeListener( final WelcomeFooter footer, final ImageRef resource )
    {
        this.footer = footer;
        this.resource = resource;
    }


    /**
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events .DisposeEvent)
     */
    @Override
    public void widgetDisposed( final DisposeEvent e )
    {
        this.resource.dispose();
    }

}
