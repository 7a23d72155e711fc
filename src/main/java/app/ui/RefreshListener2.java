/*
 * Target of RefreshController: refresh2 does the update, and getControl gives the SWT control that
 * updates run on.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public interface RefreshListener2 {
   void refresh2();

   boolean isDisposed();

   Control getControl();
}
