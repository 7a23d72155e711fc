/*
 * Builds a modal, resizable configuration dialog and runs background work without freezing it. The
 * dialog has a two-column grid holding a page selector with a General page and a Users page, then
 * a separator and a save footer spanning both columns. runWithProgress submits a Callable to
 * TaskExecutor.SHARED, wrapped first in ProgressCallable and then in WakingFutureTask. It then
 * pumps the SWT event loop until the task finishes, times out or the shell is disposed. While the
 * task runs, the shell is disabled through the configurator's enabled flag, and ProgressStopper
 * turns it back on. Static accessors let package classes reach the page selector and the progress
 * methods.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.roof.configuredevice.DeviceConfigurationPagePane;
import com.lanladex.presentation.dialog.roof.configuredevice.SaveFooterPane;
import com.lanladex.presentation.selector.SelectorItem;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.mihalis.opal.infinitePanel.InfiniteProgressPanel;

public class DeviceConfigWindow implements DeviceConfigItem, DisposeListener {

	final Shell shell;
	final DeviceConfigurator settings;
	final FooterPane footer;
	
	private SelectorList<DeviceConfigurationPagePane> pageSelector;
	

	public DeviceConfigWindow(final Shell parent, final DeviceConfigurator settings) {
		// APPLICATION_MODAL blocks input to the application's other windows while this shell is
		// open.
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		// Stores this window on the shell, so code that holds only the shell can get it back
		// through getData.
		shell.setData(this);
		shell.setText(settings.getTitle());
		shell.addDisposeListener(this);
		shell.setMinimumSize(500, 420);
		// Advanced mode widens the starting size from 550 to 640 pixels; the height of 420 equals
		// the minimum height.
		if(settings.isAdvancedMode())
			shell.setSize(640, 420);
		else
			shell.setSize(550, 420);
		settings.setListener(this);
		this.settings = settings;
		
		ShellIconLoader.setShellIcons(shell);

		// Two columns with zero margins; the footer's GridData spans both columns (horizontal span
		// 2).
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);
		
		createPages(shell, settings);
		
		WidgetFactory.createSeparator(shell);

		footer = new SaveFooterPane(this, shell, settings.getFooter());
		footer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// Selecting a page comes last, after both pageSelector and footer are assigned, because
		// refresh() reads both fields.
		pageSelector.selectIndex(settings.getTaskIndex());
		
	}
	
	// Runs the action on a worker thread while keeping the display loop alive; a timeout of 0 waits without limit.
	private <V>V runWithProgress( final Callable<V> action, final long timeout, final String actionTitle) throws InterruptedException, InvocationTargetException, TimeoutException, UserException {

		// A one-element array lets ProgressCallable and ProgressStopper share the panel reference.
		// It stays null when actionTitle is null, and ProgressStopper uses that to decide whether
		// to clear the wait cursor instead.
		final InfiniteProgressPanel panels[] = new InfiniteProgressPanel[1];

		
		if(actionTitle != null) {
			panels[0] = InfiniteProgressPanel.getInfiniteProgressPanelFor(shell);
			panels[0].setText(actionTitle);
			panels[0].setTextFont(FontRegistry.deriveFont(FontRegistry.getInstance().getSystemFont(), 0, 1));
			panels[0].start();
		} else {
			WidgetFactory.setWaitCursor(shell);
		}

		settings.setBusy(false);
	
		// With the configurator disabled, updateEnabled disables the whole shell, so user input
		// cannot reach the dialog while the task runs.
		settings.setEnabled(false);
		
		footer.refresh();
		updateEnabled();
		
		final ProgressCallable progressAction = new ProgressCallable(this, action, panels);
		final FutureTask task = new WakingFutureTask(this, progressAction);
		// Example: a timeout of 5000 ms starting at time T gives dieDate T+5000; a timeout of 0
		// gives -1, which isTimedOut never treats as expired.
		final long dieDate;
		if (timeout != 0) 
			dieDate = System.currentTimeMillis() + timeout;
		else 
			dieDate = -1; 
		
		TaskExecutor.SHARED.submit(task);
		
		// readAndDispatch handles pending UI events; when there are none, sleep blocks until an
		// event arrives or WakingFutureTask.done() wakes the display, so the loop sees completion
		// promptly.
		while(!task.isDone() && !isTimedOut(dieDate)) {
			// If the shell was closed, the task is cancelled with interruption and the caller
			// receives null.
			if(shell.isDisposed()) {
				task.cancel(true);
				return null; 
			} 
			if(!shell.getDisplay().readAndDispatch())
				shell.getDisplay().sleep();
		}
		
		if(isTimedOut(dieDate)) {
			task.cancel(true);
			stopProgressPanels(panels);
			throw new TimeoutException();
		}
		else {
			// A UserException or RuntimeException cause is rethrown unchanged; any other cause,
			// including an Error, is wrapped in InvocationTargetException.
			try {
				return (V) task.get();
			} catch (ExecutionException e) {
				if(e.getCause() instanceof UserException)
					throw (UserException) e.getCause();
				else if( e.getCause() instanceof RuntimeException)
					throw (RuntimeException) e.getCause();
				else
					throw new InvocationTargetException(e.getCause());
			}
		}
	}
	
	/**
	 * The stop goes through FacadeApplication.asyncExec instead of touching widgets here, because
	 * ProgressCallable also calls this from the worker thread.
	 */
	private void stopProgressPanels(final InfiniteProgressPanel[] panels) {
		FacadeApplication.asyncExec(new ProgressStopper(this, panels));
	}
	
	
	
	/**
	 * The comparison uses >=, so with dieDate 1000 the call counts as timed out from time 1000 on.
	 */
	private boolean isTimedOut(final long dieDate) {
		if( dieDate == -1)
			return false;
		else
			return System.currentTimeMillis() >= dieDate;
	}
	
	private void createPages(final Composite parent, DeviceConfigurator settings) {
		
		// The selector receives this window as its DeviceConfigItem; each SelectorItem gets a page
		// model whose createControl builds the pane.
		pageSelector = new SelectorList<>(parent, this);
		
		new SelectorItem<DeviceConfigurationPagePane>(pageSelector,new GeneralConfigPageItem(this, Messages.getString("GeneralConfigurationPagePane.title"),
				IconFactory.getCogIcon(), IconFactory.getWhiteCogIcon(), settings));
		new SelectorItem<DeviceConfigurationPagePane>(pageSelector,new UsersConfigPageItem(this, Messages.getString("UsersConfigurationPagePane.title"), IconFactory.getUserIcon(), IconFactory.getWhiteUserIcon(), settings));
	}
	
	
	



	public void open() {
		WidgetFactory.positionShell(shell);
		shell.open();
	}


	@Override
	public void refresh() {
		// With no selection there is no page to take the message or the default button from.
		final SelectorItem item =  pageSelector.getSelectedItem();
		
		if(item == null)
			return;
		
		// Only the help link is set from the page device here; the page-hidden call follows, and the
		// default button falls back to the footer's when the page has none.
		footer.setMessage(((DeviceConfigurationPagePane)pageSelector.getSelectedItem().getContent()).getDevice().getLabel());
				
		((DeviceConfigurationPagePane)pageSelector.getSelectedItem().getContent()).onPageHidden();	
		// When the page offers no default button, the footer's OK button becomes the shell
		// default.
		Button toSelect = ((DeviceConfigurationPagePane)pageSelector.getSelectedItem().getContent()).getDefaultButton();
		if(toSelect != null)
			((DeviceConfigurationPagePane)pageSelector.getSelectedItem().getContent()).getShell().setDefaultButton(toSelect);
		else
			((DeviceConfigurationPagePane)pageSelector.getSelectedItem().getContent()).getShell().setDefaultButton(footer.getOkButton());		
				
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		footer.disposeIcons();
	}

	@Override
	public Control getControl() {
		return shell;
	}

	@Override
	public boolean isDisposed() {
		return shell.isDisposed();
	}

	@Override
	public void updateEnabled() {
		// The shell's enabled state mirrors settings.isEnabled(), which runWithProgress clears and
		// ProgressStopper sets again.
		getControl().setEnabled(settings.isEnabled());
	}
	
	/**
	 * Package classes use these accessors: SaveAllTask and UsersConfigPageItem read the selector,
	 * and ProgressCallable calls stopProgressFor.
	 */
	public static SelectorList getPageSelector(DeviceConfigWindow window) {
		return window.pageSelector;
	}
	
	public static Object runWithProgressIn(DeviceConfigWindow window, Callable action, long timeout, String actionTitle) throws InterruptedException, InvocationTargetException, TimeoutException, UserException {
		return window.runWithProgress(action, timeout, actionTitle);
	}
	
	static void stopProgressFor(DeviceConfigWindow window, InfiniteProgressPanel[] panels) {
		window.stopProgressPanels(panels);
	}

}
