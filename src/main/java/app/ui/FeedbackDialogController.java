/*
 * Shows user-facing errors in a single ErrorDialog2 and reuses it while it stays open. onError may
 * be called from any thread: it posts a ShowFeedbackTask to the display, and that task calls
 * showOrUpdate there. showOrUpdate sends a new error to a live dialog, or otherwise opens a new
 * dialog. closeDialog closes the shell and returns the error it was showing, so another view can
 * take it over.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FeedbackDialogController implements MembersListener {

  /* 
   * Members
   */
  private ErrorDialog2 dialog;
  private Shell parent;
  private Display display;
  private int dialogStyle = SWT.NONE;

  public FeedbackDialogController( Shell parent ) {
    this.parent = parent;
    // A null parent binds the controller to the current thread's display, which is null off a UI
    // thread.
    this.display = parent == null 
      ? Display.getCurrent() 
      : parent.getDisplay();
  }

  public FeedbackDialogController( Shell shell, int dialogStyle ) {
    this( shell );
    this.dialogStyle = dialogStyle;
  }

  /* 
   * Public
   */
  @Override
  public void onError( final UserException feedback ) {
    if( feedback != null ) {
      try {
        // The dialog is built on the display thread, so onError may be called from any
        // thread.
        FacadeApplication.asyncExecOn( display, new ShowFeedbackTask( this, feedback ) );
      } catch( SWTException e ) {
        // a disposed widget or display just drops the feedback
        if( e.code != SWT.ERROR_WIDGET_DISPOSED && e.code != SWT.ERROR_DEVICE_DISPOSED ) {
          throw e;
        }
      }
    }
  }

  final void showOrUpdate( UserException feedback ) {
    boolean alive = dialog != null && !dialog.isDisposed();
    if( alive ) {
      dialog.getModel().setError( feedback );
    } else if( parent == null || !parent.isDisposed() ) {
      dialog = new ErrorDialog2( parent, new InfoErrorFacade( feedback ), dialogStyle );
      dialog.open();
    }
  }

  public UserException closeDialog() {
    UserException result = null;
    if( dialog != null && !dialog.isDisposed() ) {
      Shell shell = dialog.getControl().getShell();
      shell.close();
      result = dialog.getModel().getError();
    }
    return result;
  }

  public ErrorDialog2 getDialog() {
    if( dialog != null && !dialog.isDisposed() ) {
      return dialog;
    } else {
      return null;
    }
  }


}
