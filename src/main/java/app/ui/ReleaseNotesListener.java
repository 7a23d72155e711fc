/*
 * When the version link is selected, opens the release notes URL on the about dialog's display,
 * whichever part of the link was clicked.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReleaseNotesListener extends SelectionAdapter
{
  ReleaseNotesListener(AboutDialog aboutDialog)
  {
    this.dialog = aboutDialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    FacadeApplication.getService(ImageLookup.class).launchUrl(this.dialog.getDisplay(), ButtonStyles.releaseNotesUrl(), false);
  }

  final AboutDialog dialog;
}
