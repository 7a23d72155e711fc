/*
 * On each resize of the folders pane, stores the pane's share of the container width in
 * thousandths and gives the toolbar and status bar the pane's width as their hint.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;

class FoldersPaneResizeListener extends ControlAdapter {
   final Composite container;
   final MenuProvider window;

   FoldersPaneResizeListener(MenuProvider window, Composite container) {
      this.window = window;
      this.container = container;
   }

   @Override
   public void controlResized(ControlEvent e) {
      if (!window.foldersPane.isDisposed()) {
         int newWidth = window.foldersPane.getSize().x;
         // A 300-pixel pane in a 1200-pixel container gives 250, which is saved as weights {250,
         // 750}.
         int newWeight = (int) ((double) newWidth / (container.getSize().x) * 1000);
         window.windowState.setWeights(new int[] { newWeight, 1000 - newWeight});
         window.toolBar.setWidthHint(newWidth);
         window.statusBar.setWidthHint(newWidth);
      }
   }
};
