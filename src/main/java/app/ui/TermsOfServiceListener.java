/*
 * When the link is selected, opens the terms of service URL on the about dialog's display. The
 * event's own link text is ignored.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TermsOfServiceListener extends SelectionAdapter
{
  TermsOfServiceListener(AboutDialog aboutDialog)
  {
    this.dialog = aboutDialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    FacadeApplication.getService(ImageLookup.class).launchUrl(this.dialog.getDisplay(), ButtonStyles.termsUrl(), false);
  }

  final AboutDialog dialog;
}
