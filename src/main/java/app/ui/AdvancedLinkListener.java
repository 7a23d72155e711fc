/*
 * Opens the target of a clicked anchor in a status link by passing it, with the link's display, to
 * the image lookup service's URL launcher.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.advanced.AdvancedPreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

public class AdvancedLinkListener extends SelectionAdapter
{
    final Link link;
    final AdvancedPreferencesPagePane pane;
    
    
    public AdvancedLinkListener(AdvancedPreferencesPagePane pane, Link link)
    {
        this.pane = pane;
        this.link = link;
    }
    
    
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // For an SWT Link, the event text holds the href of the clicked anchor.
        String url = e.text;
        FacadeApplication.getService(ImageLookup.class).launchUrl(link.getDisplay(), url, false);
    }
    
}
