/*
 * Progress window for a task, with a task link, a stack holding a normal and an indeterminate bar,
 * a status line and one button. The window is the task's listener, and refresh2 copies the
 * remaining text, subtask, percent and details into the widgets. Pressing the button marks the
 * task finished and queues run on the UI thread. run closes the shell, or first waits for an open
 * error dialog to be disposed. Disposing the shell by any route also marks the task finished.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class TaskProgressDialog implements Runnable, ProgressListener4, DisposeListener {
   FixedWorkProgress task;
   Shell shell;
   private final Display display;
   private final Link taskLink;
   private final Label statusLabel;
   private Composite progressHolder;
   private StackLayout stack;
   private ProgressBar indeterminateBar;
   private ProgressBar progressBar;
   private final Button button;
   private boolean cancelled;
   /**
    * Created by the first showError and reused for every later error; run checks it before closing
    * the window.
    */
   private FeedbackDialogController errorPane;

   public TaskProgressDialog(Shell parent, FixedWorkProgress task) {
      this.task = task;
      int style = this.getStyle();
      if(task.isVisible()) {
         // Bit 64 is added to the base style only when the task is visible.
         style |= 64;
      }

      this.shell = new Shell(parent, style);
      this.display = this.shell.getDisplay();
      this.cancelled = false;
      // Registered first so that the task is marked finished however the shell is later disposed.
      this.shell.addDisposeListener(this);
      this.shell.setText(task.getTitle());
      if(FacadeApplication.getService(Preferences.class).getLevel() != 1) {
         ShellIconLoader.setShellIcons(this.shell);
      }

      GridLayout layout = new GridLayout(2, false);
      layout.verticalSpacing = 8;
      layout.horizontalSpacing = 8;
      layout.marginHeight = 10;
      layout.marginWidth = 10;
      this.shell.setLayout(layout);
      Label iconLabel = WidgetFactory.createLabel(this.shell, SWT.NONE);
      iconLabel.setImage(this.shell.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
      iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
      this.taskLink = WidgetFactory.createLink(this.shell, 64);
      this.taskLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      this.taskLink.setText(WidgetFactory.escapeMnemonics(task.getMonitor().getTaskName()));
      this.taskLink.addSelectionListener(new TaskLinkListener(this));
      this.progressHolder = new Composite(this.shell, SWT.NONE);
      this.stack = new StackLayout();
      this.progressHolder.setLayout(this.stack);
      this.progressHolder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      this.progressBar = new ProgressBar(this.progressHolder, SWT.HORIZONTAL);
      this.progressBar.setMinimum(0);
      this.progressBar.setMaximum(100);
      // A second bar in the same stack; refresh2 shows it whenever the percent is negative.
      this.indeterminateBar = new ProgressBar(this.progressHolder, SWT.HORIZONTAL | SWT.INDETERMINATE);
      this.statusLabel = WidgetFactory.createLabel(this.shell, SWT.WRAP);
      this.statusLabel.setText(WidgetFactory.escapeMnemonics(task.getSubTask()));
      this.statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
      WidgetFactory.createLabel(this.shell, SWT.NONE);
      this.button = WidgetFactory.createPlainButton(this.shell, SWT.PUSH);
      this.button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
      this.button.setText(task.getHelpText());
      this.button.addSelectionListener(new CancelListener(this));
      // The width is fixed at 400 pixels and the height is whatever the layout needs at that
      // width.
      this.shell.setSize(this.shell.computeSize(400, SWT.DEFAULT));
      WidgetFactory.positionShell(this.shell);
      // The window becomes the task's listener only after every widget exists, and refresh2 then
      // fills the widgets from the task's current state.
      this.task.setListener(this);
      this.refresh2();
   }

   protected int getStyle() {
      return 2080;
   }

   public void refresh2() {
      if(!this.shell.isDisposed()) {
         this.taskLink.setText(WidgetFactory.escapeMnemonics(this.task.getRemainingText()));
         GC gc = new GC(this.statusLabel);
         int charWidth = gc.getFontMetrics().getAverageCharWidth();
         // The GC holds a native resource, so it is released as soon as the average character
         // width has been read.
         gc.dispose();
         String status = this.task.getSubTask();
         // shorten the status text so it fits the label width
         if(this.statusLabel.getSize().x < status.length() * charWidth) {
            // Example: a 205-pixel label, 10-pixel characters and a 30-character status give 205 <
            // 300. That allows (205 - 5) / 10 = 20 characters, minus 3 for the dots, so 17
            // characters plus the dots are shown. A result below 4 becomes 0, which leaves only
            // the dots.
            int visibleChars = (this.statusLabel.getSize().x - 5) / charWidth;
            if(visibleChars < 4) {
               visibleChars = 0;
            } else {
               visibleChars -= 3;
            }

            String prefix = status.substring(0, visibleChars);
            status = prefix + "...";
         }

         this.statusLabel.setText(WidgetFactory.escapeMnemonics(status));
         int percent = this.task.getPercent();
         if(percent < 0) {
            this.stack.topControl = this.indeterminateBar;
         } else {
            this.stack.topControl = this.progressBar;
            this.progressBar.setSelection(percent);
         }

         // StackLayout shows only topControl, and a change to it takes effect only after layout is
         // called on the holder.
         this.progressHolder.layout();
         if(this.task.isFinished()) {
            // The button starts with the task's help text and switches to the task's details once
            // the task finishes.
            this.button.setText(this.task.getDetails());
         }

      }
   }

   public void open() {
      if(!this.shell.isDisposed()) {
         WidgetFactory.positionShell(this.shell);
         this.shell.open();
         this.button.setFocus();
      }
   }

   public void onCancel() {
      this.cancelled = true;
      this.task.markFinished();
      // The close is queued rather than done here, so run decides on the UI thread whether an
      // error dialog has to close first.
      FacadeApplication.asyncExecWidget(this.shell, this);
   }

   public void run() {
      if(this.cancelled) {
         // While an error dialog is open the window stays up. Disposing that dialog's shell queues
         // run again through ShellDisposeListener.
         if(this.errorPane != null && this.errorPane.getDialog() != null) {
            if(this.errorPane.getDialog() != null) {
               this.errorPane.getDialog().getShell().addDisposeListener(new ShellDisposeListener(this));
            }
         } else if(!this.shell.isDisposed()) {
            this.shell.close();
         }
      }

   }

   public boolean isDisposed() {
      return this.shell.isDisposed();
   }

   public void widgetDisposed(DisposeEvent event) {
      this.task.markFinished();
   }

   public Control getControl() {
      return this.shell;
   }

   /**
    * Does nothing once the shell is disposed. The error dialog is application-modal when the
    * preferences report a Mac platform and primary-modal otherwise.
    */
   public void showError(UserException error) {
      if(!this.shell.isDisposed()) {
         if(this.errorPane == null) {
            Preferences preferences = FacadeApplication.getService(Preferences.class);
            this.errorPane = new FeedbackDialogController(this.shell, SWT.BORDER | SWT.TITLE | (preferences.isMacPlatform()?SWT.APPLICATION_MODAL:SWT.PRIMARY_MODAL));
            this.errorPane.onError(error);
         } else {
            this.errorPane.onError(error);
         }
      }

   }
}
