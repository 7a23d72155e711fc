package com.lanladex.presentation.dialog.roof.configuredevice;

import app.ui.BaseCredentialTask;
import app.ui.ErrorDialog2;
import app.ui.FacadeApplication;
import app.ui.MembersListener;
import app.ui.RefreshListener2;
import app.ui.SelectorList;
import app.ui.UserException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base for one page of the device configuration window, tied to a single device task that it
 * listens to and receives callbacks from.
 */
public abstract class DeviceConfigurationPagePane extends Composite implements RefreshListener2, MembersListener, DisposeListener {

	private final BaseCredentialTask device;
	
	public DeviceConfigurationPagePane(Composite parent, BaseCredentialTask device, final SelectorList<DeviceConfigurationPagePane> selector) {
		super(parent, SWT.NONE);
		this.device = device;
		// The page registers as both listener and callback on the device during construction,
		// before any content is built.
		device.setListener(this);
		device.setCallback(this);
		// The listener is on the parent, so widgetDisposed runs when the parent is disposed, not
		// only this page.
		parent.addDisposeListener(this);
		
		GridLayout layout = new GridLayout(1, false);
		layout.marginTop = 0;
		layout.marginBottom = 0;
		// Zero margins let the page sit flush inside its container; subclasses may change the
		// column count through setColumns.
		layout.marginWidth = 0;
		
		setLayout(layout);
		// Content is built last, from inside this constructor, so subclass fields with
		// initializers are not yet assigned when buildContent runs.
		buildContent(this, selector);
	}
	
	/**
	 * save config
	 * @throws InterruptedException
	 * @throws UserException
	 */
	public abstract void save() throws InterruptedException, UserException;
	
	/**
	 * to be called chronoligically right BEFORE save sequence, is good for setting
	 * saving context, e.g. in derived caches.
	 */
	public void beforeSave() { }
	
	/**
	 * Sets everything frame related in the frame
	 */
	protected abstract void buildContent(Composite parent, SelectorList<DeviceConfigurationPagePane>sl);
 
	@Override
	public Control getControl(){
		return this;
	}
	
	/**
	 * Assumes the layout is still the GridLayout set in the constructor; any other layout throws
	 * ClassCastException.
	 */
	protected void setColumns(int count) {
		((GridLayout)getLayout()).numColumns = count;
	}
	
	@Override
	public void refresh2() {
	}
	
	public BaseCredentialTask getDevice(){
		return device;
	}
	
	//implement if he wants to care
	public void onPageHidden() { }
		
	//implement if he wants to care
	@Override
	public void widgetDisposed(final DisposeEvent e) { }
	
	/**
	 * implement if he wants to care
	 */
	public Button getDefaultButton(){
		// Null means the page offers no default button.
		return null;
	}
	
	@Override
	public void onError(final UserException e) {
		// syncExec blocks the calling thread until the error has been shown on the UI thread.
		FacadeApplication.syncExec(() -> showError(e));
	}

	/**
	 * Shows the error in a dialog over this page; dropped once the shell is gone.
	 */
	public void showError(UserException e) {
		if (!isDisposed() && !getShell().isDisposed()) {
			new ErrorDialog2(getShell(), e).open();
		}
	}
}
