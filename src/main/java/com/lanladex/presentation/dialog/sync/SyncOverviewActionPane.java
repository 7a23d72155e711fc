/*
 * Builds a vertical toolbar of synchronization actions whose buttons follow the selected source.
 * Every action is created on one ActionContext; setSource stores the selection there and
 * recomputes which buttons are enabled, while setFilter only records the account. The pane
 * registers with no entry listener, so enabled state changes only when setSource is called.
 * Disposal releases every icon obtained while building the toolbar.
 */
package com.lanladex.presentation.dialog.sync;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.ui.ActionContext;
import app.ui.BrowserContext;
import app.ui.EntryNode;
import app.ui.FacadeApplication;
import app.ui.ImageRef;
import app.ui.OpenSyncAction;
import app.ui.Preferences;
import app.ui.ResourceIcon;
import app.ui.Source;
import app.ui.SyncAction;
import app.ui.WidgetFactory;
import app.ui.AddSynchronizationAction2;
import app.ui.ShowLogAction;
import app.ui.SyncToLocalAction;
import app.ui.RemoveSyncAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SyncOverviewActionPane extends Composite implements DisposeListener {

	private ToolItem addButton;
	private ToolItem removeButton;
	private ToolItem paperButton;
	private ToolItem computerButton;
	private ToolItem editButton;
	private final ActionContext controller;
	/**
	 * Not final: it is assigned only when the add button is requested and otherwise stays null.
	 */
	private SyncAction addAction;
	private final SyncAction computerAction;
	private final SyncAction removeAction;
	private final SyncAction paperAction;
	private final SyncAction editAction;
	/**
	 * Icons obtained in buildToolBar; widgetDisposed releases them and empties the set.
	 */
	private final Set<ImageRef> images = new HashSet<ImageRef>();

	public SyncOverviewActionPane(Composite parent, BrowserContext context, boolean withAdd) {
		super(parent, SWT.NONE);
		addDisposeListener(this);
		// The four actions below are built on this one context, so the selection from setSource
		// reaches each of them.
		controller = new ActionContext(getShell(), context);
		computerAction = new SyncToLocalAction(controller);
		removeAction = new RemoveSyncAction(controller);
		paperAction = new ShowLogAction(controller);
		editAction = new OpenSyncAction(controller);
		buildToolBar(withAdd); 
	}

	private void buildToolBar(boolean withAdd) {
		final ImageRef addImage = (new ResourceIcon("NEWSTYLE/plus_16.png")).obtain();
		images.add(addImage);
		final ImageRef removeImage = (new ResourceIcon("NEWSTYLE/cross_16.png")).obtain();
		images.add(removeImage);
		final ImageRef computerImage = (new ResourceIcon("NEWSTYLE/computer_16.png")).obtain();
		images.add(computerImage);
		final ImageRef paperImage = (new ResourceIcon("NEWSTYLE/paper_16.png")).obtain();
		images.add(paperImage);
		final ImageRef editImage = (new ResourceIcon("NEWSTYLE/pencil_16.png")).obtain();
		images.add(editImage);

		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		final ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.VERTICAL);
		bar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		bar.setLayout(new GridLayout(1, false));


		// The add button exists only when withAdd is set. It starts enabled and updateEnabled
		// never updates it.
		if (withAdd) {
			addAction = new AddSynchronizationAction2(controller);

			addButton = new ToolItem(bar, SWT.PUSH);
			addButton.setToolTipText(addAction.getToolTipText());
			addButton.setImage(addImage.getImage());
			addButton.setEnabled(true);
			addButton.addSelectionListener(addAction);
		}

		// The other buttons start disabled until setSource triggers updateEnabled.
		removeButton = new ToolItem(bar, SWT.PUSH);
		removeButton.setToolTipText(removeAction.getToolTipText());
		removeButton.setImage(removeImage.getImage());
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(removeAction);

		// Separates the remove button from the computer, edit and log buttons below it.
		addSpacer(bar);

		
		computerButton = new ToolItem(bar, SWT.PUSH);
		computerButton.setToolTipText(computerAction.getToolTipText());
		computerButton.setImage(computerImage.getImage());
		computerButton.setEnabled(false);
		computerButton.addSelectionListener(computerAction);
		
		editButton = new ToolItem(bar, SWT.PUSH);
		editButton.setToolTipText(editAction.getToolTipText());
		editButton.setImage(editImage.getImage());
		editButton.setEnabled(false);
		editButton.addSelectionListener(editAction);


		paperButton = new ToolItem(bar, SWT.PUSH);
		paperButton.setToolTipText(paperAction.getToolTipText());
		paperButton.setImage(paperImage.getImage());
		paperButton.setEnabled(false);
		paperButton.addSelectionListener(paperAction);

	
	}


	private void addSpacer(ToolBar bar) {
		// Preference level 1 puts an empty label in the separator; other levels get a plain
		// separator.
		if (FacadeApplication.getService(Preferences.class).getLevel() == 1) {
			ToolItem item = new ToolItem(bar, SWT.SEPARATOR);
			item.setControl(WidgetFactory.createLabel(bar, SWT.NONE));
		} else {
			new ToolItem(bar, SWT.SEPARATOR);
		}
	}


	public void setSource(Source entry) {
		controller.setSelection(entry);
		updateEnabled();
	}

	/**
	 * Only the account changes here; button states keep their last values until the next
	 * setSource.
	 */
	public void setFilter(EntryNode account) {
		controller.setAccount(account);
	}


	/**
	 * There is no disposal check here, so it must be called, through setSource, while the buttons
	 * are alive; the add button is never touched.
	 */
	private void updateEnabled() {
		computerButton.setEnabled(computerAction.isAvailable());
		removeButton.setEnabled(removeAction.isAvailable());
		paperButton.setEnabled(paperAction.isAvailable());
		editButton.setEnabled(editAction.isAvailable());
	}

	public void runPrimaryAction() {
		// Runs the log action only when it is available, and otherwise does nothing.
		if (paperAction.isAvailable()) {
			paperAction.execute();
		}
	}


	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Each icon is disposed and then removed, leaving the set empty.
		for (Iterator<ImageRef> i = images.iterator(); i.hasNext();) {
			ImageRef image = i.next();
			image.dispose();
			i.remove();
		}
	}


} // end of class SyncOverviewActionPane
