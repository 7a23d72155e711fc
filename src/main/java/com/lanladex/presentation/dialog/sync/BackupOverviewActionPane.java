/*
 * Builds a vertical toolbar of backup actions whose buttons follow the selected backup entry. The
 * constructor creates one SyncController that every action is built on, and setContent pushes an
 * account and entry into it, then recomputes which buttons are enabled. While an entry is
 * selected, the pane sits in that entry's listener list, and each event it receives schedules a
 * refresh task instead of updating inline. Disposal detaches the pane from the entry and releases
 * every icon obtained while building the toolbar.
 */
package com.lanladex.presentation.dialog.sync;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.ui.AddBackupFolderAction2;
import app.ui.BackupInfo;
import app.ui.BackupNowAction;
import app.ui.BrowserContext;
import app.ui.Category;
import app.ui.EntryNode;
import app.ui.FacadeApplication;
import app.ui.ImageRef;
import app.ui.Listener2;
import app.ui.Preferences;
import app.ui.RemoveBackupAction;
import app.ui.ResourceIcon;
import app.ui.Source;
import app.ui.SyncAction;
import app.ui.SyncController;
import app.ui.WidgetFactory;
import app.ui.PlayButtonListener;
import app.ui.ActionPaneRefreshTask;
import app.ui.OpenSyncDetailsAction;
import app.ui.BackupSettingsAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupOverviewActionPane extends Composite implements Listener2, DisposeListener {

    private static final Logger log = LoggerFactory.getLogger(BackupOverviewActionPane.class);

	private ToolItem addButton;
	private ToolItem playButton;
	private ToolItem editButton;
	private ToolItem paperButton;
	private ToolItem removeButton;
	private final SyncController controller;
	private final SyncAction playAction;
	private final SyncAction paperAction;
	private final SyncAction editAction;
	private final SyncAction removeAction;
	/**
	 * Every icon obtained in buildToolBar is recorded here so widgetDisposed can release it; the
	 * set is empty after disposal.
	 */
	private final Set<ImageRef> images = new HashSet<ImageRef>();

	/**
	 * One task instance, built with this pane, is reused for every refresh that onEvent schedules.
	 */
	private final Runnable refreshTask = new ActionPaneRefreshTask(this);

	public BackupOverviewActionPane(Composite parent, BrowserContext context, boolean withAdd) {
		super(parent, SWT.NONE);
		addDisposeListener(this);
		// The four actions below are all built on this one controller, so they share the selection
		// that setContent stores in it.
		controller = new SyncController(getShell(), context);
		playAction = new BackupNowAction(controller);
		paperAction = new OpenSyncDetailsAction(controller);
		editAction = new BackupSettingsAction(controller);
		removeAction = new RemoveBackupAction(controller);
		buildToolBar(withAdd);
	}

	private void buildToolBar(final boolean withAdd) {
		final ImageRef addImage = (new ResourceIcon("NEWSTYLE/plus_16.png")).obtain();
		images.add(addImage);
		final ImageRef removeImage = (new ResourceIcon("NEWSTYLE/cross_16.png")).obtain();
		images.add(removeImage);
		final ImageRef playImage = (new ResourceIcon("NEWSTYLE/play_16.png")).obtain();
		images.add(playImage);
		final ImageRef editImage = (new ResourceIcon("NEWSTYLE/pencil_16.png")).obtain();
		images.add(editImage);
		final ImageRef paperImage = (new ResourceIcon("NEWSTYLE/paper_16.png")).obtain();
		images.add(paperImage);
		final ImageRef enableFilter = (new ResourceIcon("filestatus/filter_final.png")).obtain();
		images.add(enableFilter);

		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		final ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.VERTICAL);
		bar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		bar.setLayout(new GridLayout(1, false));

		// The add button is optional. When created it starts enabled and updateEnabled never
		// touches it, and its action is held only by this listener.
		if (withAdd) {
			final SyncAction addAction = new AddBackupFolderAction2(controller);

			addButton = new ToolItem(bar, SWT.PUSH);
			addButton.setToolTipText(addAction.getToolTipText());
			addButton.setImage(addImage.getImage());
			addButton.setEnabled(true);
			addButton.addSelectionListener(addAction);
		}

		// The remaining buttons start disabled until updateEnabled checks their actions after a
		// selection is set.
		removeButton = new ToolItem(bar, SWT.PUSH);
		removeButton.setToolTipText(removeAction.getToolTipText());
		removeButton.setImage(removeImage.getImage());
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(removeAction);

		addSpacer(bar);

		playButton = new ToolItem(bar, SWT.PUSH);
		playButton.setToolTipText(playAction.getToolTipText());
		playButton.setImage(playImage.getImage());
		playButton.setEnabled(false);
		// The play button is driven through PlayButtonListener rather than by adding playAction
		// directly; getPlayButton and getPlayAction expose both to outside code.
		playButton.addSelectionListener(new PlayButtonListener(this));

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

	private void addSpacer(final ToolBar bar) {
		// With preference level 1 the separator hosts an empty label from WidgetFactory; any other
		// level gets a plain separator.
		if (FacadeApplication.getService(Preferences.class).getLevel() == 1) {
			final ToolItem item = new ToolItem(bar, SWT.SEPARATOR);
			item.setControl(WidgetFactory.createLabel(bar, SWT.NONE));
		} else {
			new ToolItem(bar, SWT.SEPARATOR);
		}
	}


	public SyncAction getEditAction() {
		return editAction;
	}

	public void setContent(EntryNode account, BackupInfo entry) {
		// Order matters: updateListener reads the previous entry from the controller, so it must
		// run before setSelection replaces it. If the two were swapped, it would compare the entry
		// with itself and never leave the old entry's listener list.
		updateListener(entry);
		controller.setSelection(account, entry);
		updateEnabled();
	}

	private void updateListener(BackupInfo entry) {
		final BackupInfo oldEntry = controller.getSyncSelection();
		// Identity check, so passing the same entry again adds no duplicate listener. Either side
		// may be null: going from null to an entry only adds, and going from an entry to null only
		// removes.
		if (entry != oldEntry) {
			log.trace("BackupOverviewActionPane.updateListener()");
			if (oldEntry != null) {
				log.trace("BackupOverviewActionPane.updateListener():removeListener");
				oldEntry.getListeners().remove(this);
			}
			if (entry != null) {
				log.trace("BackupOverviewActionPane.updateListener():addListener");
				entry.getListeners().add(this);
			}
		}
	}

	public void updateEnabled() {
		// updateEnabled is public and can be reached after the pane is gone, so the buttons are
		// only touched while it is alive; the add button is left as it is.
		if (!isDisposed()) {
			paperButton.setEnabled(paperAction.isAvailable());
			editButton.setEnabled(editAction.isAvailable());
			playButton.setEnabled(playAction.isAvailable());
			removeButton.setEnabled(removeAction.isAvailable());
		}
	}

	public void runPrimaryAction() {
		// Runs the details action only when it reports itself available; otherwise nothing
		// happens.
		if (paperAction.isAvailable()) {
			paperAction.execute();
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Detaches from the entry the controller currently holds; the controller's selection
		// itself is left unchanged.
		updateListener(null);
		// Each icon is disposed and then removed, so the set ends empty and a later pass would
		// find nothing to dispose.
		for (final Iterator<ImageRef> i = images.iterator(); i.hasNext();) {
			final ImageRef image = i.next();
			image.dispose();
			i.remove();
		}
	}

	@Override
	public void onEvent(Source source, Category category, Object detail) {
		// Source, category and detail are ignored; every event schedules the same refresh task
		// through timerExecWidget with 250.
		FacadeApplication.timerExecWidget(this, refreshTask, 250);
	}

	/**
	 * Static accessors hand out the play button and its action to code outside the pane.
	 */
	public static ToolItem getPlayButton(final BackupOverviewActionPane pane) {
		return pane.playButton;
	}

	public static SyncAction getPlayAction(final BackupOverviewActionPane pane) {
		return pane.playAction;
	}
} // end of class BackupOverviewActionPane
