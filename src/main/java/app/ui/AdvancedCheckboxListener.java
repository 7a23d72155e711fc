/*
 * Writes the proxy check box's selection into the sharing page's proxy setting, then has the
 * advanced preferences pane rebuild the status link from that page. The order matters because the
 * link text is derived from the setting just written.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.advanced.AdvancedPreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class AdvancedCheckboxListener extends SelectionAdapter
{
    final AdvancedPreferencesPage settings;
    final Button checkBox;
    final Link link;
    final Composite parent;
    final AdvancedPreferencesPagePane pane;
    
    
    public AdvancedCheckboxListener(
        AdvancedPreferencesPagePane pane, AdvancedPreferencesPage settings, Button checkBox, Link link, Composite parent)
    {
        this.pane = pane;
        this.settings = settings;
        this.checkBox = checkBox;
        this.link = link;
        this.parent = parent;
    }
    
    
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // set the setting
        settings.getSharingPage().setUseProxy(checkBox.getSelection());

        // update the link
        AdvancedPreferencesPagePane.refreshStatusLink(pane, link, settings.getSharingPage());
        // The link text can change length, so the parent is laid out again to size it.
        parent.layout();
    }
    
}
