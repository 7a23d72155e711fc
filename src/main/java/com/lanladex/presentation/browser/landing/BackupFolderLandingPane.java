/*
 * Landing pane for a backup folder. Below the header that ExpandableLandingPane builds, it adds a
 * backup table that spans three grid columns and a backup overview action pane in the fourth
 * column. Both are refreshed only while the pane is expanded, and they are excluded from the
 * layout while it is collapsed.
 */
package com.lanladex.presentation.browser.landing;

import com.lanladex.presentation.dialog.sync.BackupOverviewActionPane;

import app.ui.BackupFolderLandingPane2;
import app.ui.LandingPane;
import app.ui.SyncTableView;
import app.ui.ColorCache;
import app.ui.ResourceIcon;
import app.ui.BackupFolderOpenListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BackupFolderLandingPane extends ExpandableLandingPane {
	/**
	 * These fields are assigned in createControls, which runs inside the superclass constructor;
	 * adding initializers to them would overwrite those values with the initial ones once the
	 * superclass constructor returns.
	 */
	private SyncTableView backupTree;

	private BackupOverviewActionPane overviewPane;

	private GridData treeLayoutData;

	public BackupFolderLandingPane(Composite p, BackupFolderLandingPane2 model,
			ColorCache theme) {
		super(p, model, theme);
	}

	@Override
	protected void createControls() {
		super.createControls();
		backupTree = new SyncTableView(this, getTheme(), getBackupModel(), true);
		treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		backupTree.setLayoutData(treeLayoutData);
		backupTree.addSelectionListener(new BackupFolderOpenListener(this));
		// The trailing false and the options come from the model that the superclass stored before
		// it called createControls.
		overviewPane = new BackupOverviewActionPane(this, getBackupModel()
				.getOptions(), false);
		GridData gd = new GridData(SWT.FILL, SWT.TOP, false, false);
		overviewPane.setLayoutData(gd);
	}

	public BackupFolderLandingPane2 getBackupModel() {
		return (BackupFolderLandingPane2) super.getModel();
	}

	@Override
	public void refresh2() {
		super.refresh2();
		// The table and overview are skipped while collapsed; setExpanded in the base class
		// refreshes again after expanding.
		if (isExpanded()) {
			backupTree.refreshItems();
			overviewPane.setContent(getBackupModel().getLandingNode(),
					getBackupModel().getBackupFolder());
		}
	}

	@Override
	protected void setLayoutExcluded(boolean exclude) {
		treeLayoutData.exclude = exclude;
		((GridData) overviewPane.getLayoutData()).exclude = exclude;
	}

	@Override
	protected ResourceIcon getPerspectiveIcon() {
		return new ResourceIcon("perspective/backup.png");
	}

	/**
	 * Returns the same object as the base class, narrowed to the backup model type.
	 */
	@Override
	public LandingPane getModel() {
		return getBackupModel();
	}

	public static BackupOverviewActionPane getOverviewPane(
			BackupFolderLandingPane owner) {
		return owner.overviewPane;
	}
}
