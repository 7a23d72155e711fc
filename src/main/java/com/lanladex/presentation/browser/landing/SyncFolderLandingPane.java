/*
 * Landing pane for sync folders. Below the base header, it adds a tree of root backup nodes, a
 * sync overview action pane, and a bordered warning-coloured panel whose wrapping link shows the
 * first root node's problem. While expanded, refresh2 pushes the root nodes to the tree, sets the
 * landing node as the overview filter, clears its source and updates the error panel. When
 * collapsed, all three rows are excluded, and the error row is also excluded while no error
 * exists.
 */
package com.lanladex.presentation.browser.landing;

import com.lanladex.presentation.dialog.sync.SyncOverviewActionPane;

import app.ui.FacadeApplication;
import app.ui.LandingPane;
import app.ui.SyncLandingPane;
import app.ui.SyncOverviewPane2;
import app.ui.WidgetFactory;
import app.ui.ColorCache;
import app.ui.ResourceIcon;
import app.ui.SyncFolderSelectionListener;
import app.ui.SyncFolderEventHandler;
import app.ui.SyncFolderSelectionListener2;
import app.ui.BackupInfo;
import app.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class SyncFolderLandingPane extends ExpandableLandingPane {
	private SyncOverviewActionPane overviewPane;

	private SyncOverviewPane2 syncTree;

	private GridData treeLayoutData;

	private GridData errorLayoutData;

	private Composite errorPanel;

	private Link errorLink;

	public SyncFolderLandingPane(Composite p, SyncLandingPane model,
			ColorCache theme) {
		super(p, model, theme);
	}

	@Override
	protected void createControls() {
		super.createControls();
		syncTree = new SyncOverviewPane2(this, SyncOverviewPane2.DEFAULT_COLUMNS,
				getSyncModel().getOptions(), true);
		treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		syncTree.setLayoutData(treeLayoutData);
		overviewPane = new SyncOverviewActionPane(this, getSyncModel()
				.getOptions(), false);
		GridData gd = new GridData(SWT.FILL, SWT.TOP, false, false);
		overviewPane.setLayoutData(gd);
		syncTree.addSelectionListener(new SyncFolderSelectionListener(this));
		syncTree.addTreeListener(new SyncFolderEventHandler(this));
		errorPanel = new Composite(this, SWT.BORDER);
		errorLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		// The panel starts hidden and excluded; updateErrorPanel shows it only when an error
		// exists.
		errorLayoutData.exclude = true;
		errorPanel.setLayoutData(errorLayoutData);
		errorPanel
				.setBackground(FacadeApplication.getRootApp().getTheme().getWarningBackground());
		errorPanel.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
		errorPanel.setBackgroundMode(SWT.INHERIT_FORCE);
		errorPanel.setLayout(new GridLayout());
		errorPanel.setVisible(false);
		// SWT.WRAP lets long error text break across lines inside the full-width panel.
		errorLink = WidgetFactory.createLink(errorPanel, SWT.WRAP);
		errorLink.setForeground(errorPanel.getForeground());
		errorLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		errorLink
				.addSelectionListener(new SyncFolderSelectionListener2(this));
	}

	private void updateErrorPanel() {
		boolean visible = errorPanel.isVisible();
		String message = getFirstErrorMessage();
		// The panel needs both an error and an expanded pane; the text is updated every time the
		// panel is shown.
		boolean requiresShow = message != null && isExpanded();
		if (requiresShow) {
			errorLink.setText(message);
		}
		// Visibility and exclusion change only on a transition, so the two stay in step.
		if (visible != requiresShow) {
			errorPanel.setVisible(requiresShow);
			errorLayoutData.exclude = !requiresShow;
		}
	}

	/**
	 * Reports only the first root node with a problem, in the model's iteration order; later
	 * problems are not shown.
	 */
	private String getFirstErrorMessage() {
		for (BackupInfo info : getSyncModel().getRootNodes()) {
			Throwable problem = info.getProblem();
			if (problem != null) {
				return formatError(problem);
			}
		}
		return null;
	}

	private String formatError(Throwable t) {
		// Example: an exception with no localized message falls back to toString, giving the
		// status text, ": ", then the exception's class name.
		return Messages.getString("SyncOverviewPane.status.error") + ": "
				+ (t.getLocalizedMessage() == null ? t.toString() : t
						.getLocalizedMessage());
	}

	public SyncLandingPane getSyncModel() {
		return (SyncLandingPane) super.getModel();
	}

	@Override
	public void refresh2() {
		super.refresh2();
		if (isExpanded()) {
			syncTree.updateItems(getSyncModel().getRootNodes());
			overviewPane.setFilter(getSyncModel().getLandingNode());
			// The source is cleared on every refresh, so only the landing-node filter drives the
			// overview.
			overviewPane.setSource(null);
			updateErrorPanel();
		}
	}

	@Override
	protected void setLayoutExcluded(boolean exclude) {
		treeLayoutData.exclude = exclude;
		// This sets exclusion only; the panel's visibility is changed by updateErrorPanel on the
		// next expanded refresh.
		errorLayoutData.exclude = exclude || getFirstErrorMessage() == null;
		((GridData) overviewPane.getLayoutData()).exclude = exclude;
	}

	@Override
	protected ResourceIcon getPerspectiveIcon() {
		return new ResourceIcon("perspective/sync.png");
	}

	@Override
	public LandingPane getModel() {
		return getSyncModel();
	}

	/**
	 * Static accessors let helpers, such as the selection and tree listeners given this pane,
	 * reach its private tree and overview.
	 */
	public static SyncOverviewPane2 getSyncTree(SyncFolderLandingPane owner) {
		return owner.syncTree;
	}

	public static SyncOverviewActionPane getOverviewPane(
			SyncFolderLandingPane owner) {
		return owner.overviewPane;
	}
}
