/*
 * When the link is selected, opens the privacy URL on the about dialog's display. The event's own
 * link text is ignored.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrivacyListener extends SelectionAdapter
{
  PrivacyListener(AboutDialog aboutDialog)
  {
    this.dialog = aboutDialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    FacadeApplication.getService(ImageLookup.class).launchUrl(this.dialog.getDisplay(), ButtonStyles.privacyUrl(), false);
  }

  final AboutDialog dialog;
}
