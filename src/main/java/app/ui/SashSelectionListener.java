/*
 * Handles moves of the sash between the folders pane and the content pane. It keeps the folders
 * pane at least 150 pixels wide and at least 150 pixels narrower than the container. A pane
 * already outside that range is snapped back; otherwise the move is allowed only within the range,
 * and the width hint is applied once the drag ends.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Sash;

class SashSelectionListener extends SelectionAdapter {
   
   final Composite container;
   final Sash sash;
   final MenuProvider window;
   
   SashSelectionListener(MenuProvider window, Composite container, Sash sash) {
      this.window=window;
      this.container=container;
      this.sash=sash;
   }
   @Override
   public void widgetSelected(SelectionEvent event) {
      if (!container.isDisposed()) {
         int newWidth=-1;
         //
         // constrain deltas to be between header size and client area-header size
         //
         boolean overlap=false;
         if (window.foldersPane.getSize().x>container.getSize().x-150) {
            // folders pane wider than the container allows
            newWidth=container.getSize().x-150;
            overlap=true;
         }
         // Checked after the upper bound, so in a container narrower than 300 pixels the 150-pixel
         // minimum wins.
         if (window.foldersPane.getSize().x<150) {
            newWidth=150; // constrain to local minimum
            overlap=true;
         }
         
         if(!overlap) {
            // Subtracting the sash width and adding its 4-pixel width hint cancel out for a
            // 4-pixel sash, so a sash at x 300 gives a width of 300.
            newWidth=event.x-sash.getSize().x+4;
            event.doit=150<=newWidth && newWidth<=container.getSize().x-150;
            overlap=event.doit && event.detail!=SWT.DRAG; // apply only if allowed and not while dragging
         }
         if (overlap) {
            ((GridData)window.foldersPane.getLayoutData()).widthHint=newWidth;
            container.layout();
            container.update();
         }
      }
   }
}
