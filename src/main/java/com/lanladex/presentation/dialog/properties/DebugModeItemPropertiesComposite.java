/*
 * Shows the properties of an ExportRequest in its own window. A tab folder holds a general tab
 * built from the request's property map and a security tab of name/value pairs. A details tab is
 * added only when the request reports file content. Below the tabs is an OK button that closes the
 * shell. The constructor is private, so openWindow is the way in: it creates a closable, titled
 * shell with a fill layout, lets this composite fill it, then sizes, positions and opens it.
 */
package com.lanladex.presentation.dialog.properties;

import java.util.Map;

import app.ui.ExportRequest;
import app.ui.FileInfoPanel;
import app.ui.FileColumn2;
import app.ui.InfoFieldsPanel;
import app.ui.NameValuePair;
import app.ui.CloseShellSelectionListener;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class DebugModeItemPropertiesComposite extends Composite {

	/**
	 * Kept as a field because createTreeTab passes it to FileInfoPanel along with the field map.
	 */
	private final ExportRequest model;
	
	private DebugModeItemPropertiesComposite(Composite parent, ExportRequest model) {
		super(parent, SWT.NONE);
		this.model = model ;
		setLayout(new GridLayout(1, true));
		
		TabFolder tabFolder = new TabFolder(this, SWT.NULL);
		
		TabItem item = new TabItem(tabFolder, SWT.NULL);
		item.setText(model.getGeneralTabTitle());
		// The general tab is the only one built as a tree panel, and it asks for the large variant
		// (true).
		item.setControl(createTreeTab(tabFolder, model.getProperties(), true));
		
		item = new TabItem(tabFolder, SWT.NULL);
		item.setText(model.getSecurityTabTitle());
		item.setControl(createFileTab(tabFolder, model.getSecurityDetails()));
		
		// Without file content the folder has just the general and security tabs.
		if (model.isFileContent()) {
			item = new TabItem(tabFolder, SWT.NULL);
			item.setText(model.getDetailsTabTitle());
			item.setControl(createFileTab(tabFolder, model.getContentDetails()));
		}

		// The button sits in its own three-column grid aligned to SWT.END, so it lands at the
		// trailing edge of the window.
		Button okButton = WidgetFactory.createButtonWithAction(createGridComposite(this, 3, SWT.END), Messages.getString("FilePropertiesComposite.2"), new CloseShellSelectionListener(this));
		// Making it the shell's default button lets the Enter key close the window as well.
		this.getShell().setDefaultButton(okButton);
		
	}
	
	private Composite createFileTab(Composite parent, NameValuePair[] properties) {
		return new InfoFieldsPanel(properties, parent).getPanel();
	}

	private Composite createTreeTab(Composite parent, Map<FileColumn2, NameValuePair> fields, boolean large) {
		return new FileInfoPanel(fields, parent, model, large).getComposite();
	}

	public static Shell openWindow(Shell parent, ExportRequest request) {
		final Shell shell = new Shell(parent, SWT.CLOSE | SWT.TITLE | SWT.BORDER);
		shell.setLayout(new FillLayout());
		// The composite is created only for its effect of filling the shell, so no reference to it
		// is kept.
		new DebugModeItemPropertiesComposite(shell, request);
		shell.setText(request.getTitle());
		// pack sizes the shell to its content before it is positioned and opened.
		shell.pack();
		WidgetFactory.positionShell(shell);
		shell.open();
		return shell;
	}
	
	private Composite createGridComposite(Composite parent, int cols, int alignment) {
		Composite c = new Composite(parent, SWT.NULL);
		c.setLayout(new GridLayout(cols, false));
		// The filler composite grabs spare space in both directions, and the alignment argument
		// sets only its horizontal placement.
		c.setLayoutData(new GridData(alignment, SWT.CENTER, true, true));
		return c;
	}
}
