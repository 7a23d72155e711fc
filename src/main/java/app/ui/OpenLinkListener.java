/*
 * On link selection, asks the image lookup service to remove the image stored for the given URL on
 * the link's display. The service is fetched anew on each selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

class OpenLinkListener extends SelectionAdapter {
  final Link link;
  final String url;
  final EditSimpleUserPane owner;

  OpenLinkListener(EditSimpleUserPane row, Link link, String url) {
    this.owner = row;
    this.link = link;
    this.url = url;
  }

  public void widgetSelected(SelectionEvent e) {
    ImageLookup lookup = FacadeApplication.getService(ImageLookup.class);
    lookup.removeImage(link.getDisplay(), url);
  }
}
