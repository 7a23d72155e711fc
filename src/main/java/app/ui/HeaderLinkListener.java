/*
 * Opens a link the user clicks in a dialog header. The event text, which SWT fills with the
 * selected link's href, is passed to the application's launchUrl service.
 */
package app.ui;

import com.lanladex.presentation.dialog.HeaderPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class HeaderLinkListener extends SelectionAdapter
{
     @Override
     public void widgetSelected(SelectionEvent event)
      {
         FacadeApplication.getService(ImageLookup.class).launchUrl(event.display, event.text, false);
      }

   public HeaderLinkListener(HeaderPane headerPane)
   {
     this.pane = headerPane;
   }

   final HeaderPane pane;
 }
