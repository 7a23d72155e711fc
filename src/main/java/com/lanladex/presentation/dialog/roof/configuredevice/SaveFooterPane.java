/*
 * Footer of the device configuration window whose finish saves every page. It first gives the
 * selected page its beforeSave call, then runs a SaveAllTask with a progress display and a time
 * limit. A wrapped task failure or a timeout becomes a UserException. After a run that did not
 * throw, all browser views are refreshed. A save error reported by the task is shown in a modal
 * dialog and the window stays open; otherwise the base finish runs.
 */
package com.lanladex.presentation.dialog.roof.configuredevice;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.selector.SelectorItem;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeoutException;

import app.ui.BrowserContext;
import app.ui.DeviceConfigWindow;
import app.ui.ErrorDialog2;
import app.ui.DialogPresenter;
import app.ui.FacadeApplication;
import app.ui.Footer;
import app.ui.SaveAllTask;
import app.ui.TaskAbortException;
import app.ui.Messages;
import app.ui.UserException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SaveFooterPane extends FooterPane {

	final DeviceConfigWindow owner;
	
	public SaveFooterPane(DeviceConfigWindow preferencesWindow, Composite modePanel, Footer footer) {
		super(modePanel, footer);
		this.owner = preferencesWindow;
	}
	
	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		SelectorItem<DeviceConfigurationPagePane> sel = DeviceConfigWindow.getPageSelector(owner).getSelectedItem();
		// Only the page currently selected gets beforeSave, and none does when nothing is
		// selected.
		if (sel != null) {
			sel.getContent().beforeSave();
		}
		
		SaveAllTask task = new SaveAllTask(owner, null);
		
		try {
			// The limit passed is 1000L * 240L = 240,000.
			DeviceConfigWindow.runWithProgressIn(owner, task, 1000L * 240L, Messages.getString("ConfigurationWindow.saving"));
		} catch (InvocationTargetException ite) {
			// The task's own exception is unwrapped, so the user error carries the real cause
			// instead of the reflection wrapper.
			throw new UserException(Messages.getString("Error.PreferencesWindow.save.error2"),ite.getTargetException(),true);
		} catch (TimeoutException te) {
			throw new UserException(Messages.getString("Error.PreferencesWindow.save.error2"),te,true);
		}
		// refresh all browser views after saving
		flushHandlers();
		// After a save error the dialog stays open, and this call waits until the error dialog is
		// closed; super.finish() runs only on success.
		if (task.saveError != null){
			ErrorDialog2 errorDialog = new ErrorDialog2(getShell(), task.saveError, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE);
			errorDialog.open();
			errorDialog.waitForClose();
		} else {
			super.finish();
		}
	}
	
	/**
	 * Asks every browser context of the root application to refresh all of its views.
	 */
	private void flushHandlers(){
		DialogPresenter rootApp = FacadeApplication.getRootApp();
		for (BrowserContext b : rootApp.getContexts()){
			b.refreshAllViews();
		}	
	}

}
