/*
 * Shows update progress in a small borderless window fed by an UpdateProgress object. It polls
 * that object every 100 ms through Display.timerExec, starting in the constructor, and open also
 * registers it as the object's refresh listener. Each refresh either disposes the shell once the
 * update is done or copies the progress and texts into the widgets. For an auto-updatable update,
 * a checkbox lets the user choose automatic restart; otherwise a status label shows progress text.
 * The logo image is released when the shell is disposed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class UpdaterDialog implements Runnable, RefreshListener2, DisposeListener, SelectionListener {
	private final UpdateProgress info;
	private final Shell      shell;
	private final ImageRef       logo;
	private final ProgressBar progressBar;
	/**
	 * Exactly one of actionButton and statusLabel is created, depending on isAutoUpdatable, and
	 * refresh2 relies on actionButton being null to pick which one to update.
	 */
	private Button      actionButton;
	private Label      statusLabel;
	
	public UpdaterDialog(Display display, UpdateProgress info) {
	    this.info = info;
		shell = new Shell(display, SWT.NONE);
		shell.addDisposeListener(this);
		shell.setText(Messages.getString("Updater.name"));
		shell.setLayout(new GridLayout(2, false));
		logo = new ResourceIcon("logo/lanladex_48.png").obtain();
		ShellIconLoader.setShellIcons(shell);
		Label titleLabel = WidgetFactory.createTextLabel(shell, info.getTitle());
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		titleLabel.setText(info.getTitle());
		((GridData)titleLabel.getLayoutData()).horizontalIndent = 3;
		Label imageLabel = WidgetFactory.createLabel(shell, SWT.NONE);
		imageLabel.setImage(logo.getImage());
		// The logo spans three rows in the second column, beside the title, the bar and the
		// checkbox or status label.
		imageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 3));
		progressBar = new ProgressBar(shell, SWT.NONE);
		// With the default minimum of 0, getProgress is shown on a 0 to 100 scale.
		progressBar.setMaximum(100);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd.widthHint = 320;
		progressBar.setLayoutData(gd);
		if (info.isAutoUpdatable()) {
		    actionButton = WidgetFactory.createCheckbox(shell, info.isVisible(), info.getRestartText(), 1);
		    ((GridData)actionButton.getLayoutData()).horizontalAlignment = SWT.FILL;
		    ((GridData)actionButton.getLayoutData()).grabExcessHorizontalSpace = true;
		    actionButton.addSelectionListener(this);
		    actionButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		    ((GridData)actionButton.getLayoutData()).horizontalIndent = 3;
		}
		else {
		    statusLabel = WidgetFactory.createTextLabel(shell, info.getProgressText());
		    statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		    ((GridData)statusLabel.getLayoutData()).horizontalIndent = 3;
		}
		shell.pack();
		// Polling starts here, before open is called, and runs on the UI thread.
		shell.getDisplay().timerExec(100, this);
	}

    public void run() {        
        refresh2();
        // The method reschedules itself only while the shell is alive, so disposing the shell ends
        // the polling loop.
        if (!shell.isDisposed()) {
            shell.getDisplay().timerExec(100, this);
        }
    }

    public void widgetDisposed(DisposeEvent e) {
        logo.dispose();
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    public void refresh2() {
        if (info.isDone()) {
            // Disposing the shell fires widgetDisposed, which releases the logo, and stops further
            // polling.
            shell.dispose();
        }
        else if (!progressBar.isDisposed()) {
            progressBar.setSelection(info.getProgress());
            if (actionButton == null) {
                statusLabel.setText(info.getProgressText());
            }
            else {
                actionButton.setText(info.getRestartText());
            }
            shell.layout();
        }
    }

    /**
     * show the window at the right bottom corner of the screen.
     */
    public void open() {
        info.setListener(this);
        if (!info.isDone()) {
            refresh2();
            Point size = shell.getSize();
            Rectangle desktopArea = shell.getDisplay().getPrimaryMonitor().getClientArea();
            // The window sits 50 pixels in from the bottom-right corner of the primary monitor's
            // client area, for example a 1920x1040 area and a 400x120 shell give x 1470 and y 870.
            int xPos = desktopArea.x + desktopArea.width - size.x - 50;
            int yPos = desktopArea.y + desktopArea.height - size.y - 50;
            // The size comes from the pack in the constructor, after refresh2 has filled in the
            // current texts.
            shell.setLocation(xPos, yPos);
            shell.open();
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // Only the checkbox has this listener, so actionButton is not null here.
        info.setAutoRestart(actionButton.getSelection());
    }

    public Control getControl() {
        return shell;
    }

}
