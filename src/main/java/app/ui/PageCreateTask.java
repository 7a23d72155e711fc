package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Builds one page of the welcome dialog on the UI thread and stores it in the dialog's control
 * slots.
 */
class PageCreateTask implements Runnable {

  final WelcomeDialog owner;
  final Composite composite;
  final int index;
  final Label label;

  PageCreateTask( WelcomeDialog dialog, Composite composite, int index, Label label ) {
    this.owner = dialog;
    this.composite = composite;
    this.index = index;
    this.label = label;
  }

  @Override
  public void run() {
    // The composite may have been disposed before this task ran, so a disposed composite skips the
    // page entirely.
    if( !composite.isDisposed() ) {
      Composite page = owner.createPage( composite, owner.pages.get( index ) );
      // Page indexes start at 1 while the composites array starts at 0, so index 1 goes into slot 0.
      owner.controls.cells[ index - 1 ] = page;
      composite.layout();
      // the first page replaces the placeholder label
      if( index == 1 && ( owner.stack.topControl == null || owner.stack.topControl == label ) ) {
        // Only the first page takes over the stack, and only while nothing else or the placeholder
        // label is on top.
        owner.stack.topControl = page;
        owner.currentIndex = 1;
        owner.updateContent();
      }
    }
  }

}
