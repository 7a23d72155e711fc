/*
 * When the widget it listens to is disposed, disposes the image reference held for a welcome page
 * and logs the event through the WelcomeDialog logger.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PageDisposeListener implements DisposeListener {

  final WelcomeDialog owner;
  final ImageRef page;

  PageDisposeListener( WelcomeDialog dialog, ImageRef page ) {
    this.owner = dialog;
    this.page = page;
  }

  @Override
  public void widgetDisposed( DisposeEvent event ) {
    page.dispose();
    WelcomeDialog.log.info( "Composite page disposed" );
  }

}
