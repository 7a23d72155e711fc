/*
 * Builds the main browser area as a vertical stack: a sharing status strip, a device strip when
 * devices are enabled, a header slot, and a main row holding the content column, a splitter and a
 * side detail pane. The content column uses a StackLayout to show one of an activity pane, an
 * items pane or a details view, each created on first use and then reused. applyViewMode picks
 * that top control and the header from the model's navigation state, while updateLayoutVisibility
 * shows or hides the splitter and side pane. Hidden parts are made invisible, excluded in their
 * GridData, and the owning layout is rerun.
 */
package com.lanladex.presentation.browser.panes;

import com.lanladex.presentation.browser.context.ItemsPane;
import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;
import com.lanladex.presentation.browser.context.SharingStatusPane;
import com.lanladex.presentation.browser.detailsview.DetailsView;
import com.lanladex.presentation.browser.landing.BackupFolderLandingPane;
import com.lanladex.presentation.browser.landing.SimpleLandingPane;
import com.lanladex.presentation.browser.landing.SyncFolderLandingPane;
import com.lanladex.presentation.browser.panes.headers.NavigationFooterPane;
import com.lanladex.presentation.browser.panes.headers.search.LocalSearchHeaderPane;

import app.ui.ViewerSettings;
import app.ui.FacadeApplication;
import app.ui.BrowserContext;
import app.ui.LocalSearchHeader;
import app.ui.BackupFolderLandingPane2;
import app.ui.SyncLandingPane;
import app.ui.RefreshListener2;
import app.ui.NavigationState;
import app.ui.ViewMode;
import app.ui.SearchContext;
import app.ui.FolderItem2;
import app.ui.ColorCache;
import app.ui.ContentException;
import app.ui.ContextMenus;
import app.ui.ActivityPane;
import app.ui.ContainerResizeListener;
import app.ui.SplitterDragListener;
import app.ui.MinWidthEnforcer;
import app.ui.SingleChildLayout;
import app.ui.FolderUtils;
import app.ui.FolderType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

public class ContainerPane extends Composite {
	private final ColorCache theme;
	private final BrowserContext browserModel;
	private final ContextMenus selectionModel;

	/**
	 * Its StackLayout topControl is the only visible child among the activity, items and details
	 * panes; applyViewMode sets it and forceFocus reads it.
	 */
	private final Composite contentContainer;
	private ActivityPane activityPane;
	private ItemsPane itemsPane;
	private DetailsView detailsView;

	/**
	 * Its SingleChildLayout shows one header at a time; the search and landing panes are all
	 * created as its children and swapped in with setContent.
	 */
	private final Composite headerContainer;
	private LocalSearchHeaderPane searchHeaderPane;

	/**
	 * Three-column grid of content column, sash and side detail pane, dropping to one column when
	 * the sidebar is hidden.
	 */
	private final Composite mainContainer;
	private BackupFolderLandingPane backupLandingPane;
	private SyncFolderLandingPane syncLandingPane;
	private SimpleLandingPane simpleLandingPane;

	private DetailPane detailPane;
	private Sash sash;

	public ContainerPane(Composite parent, ColorCache theme, BrowserContext model, ContextMenus selectionModel) {
		super(parent, SWT.NONE);

		this.selectionModel = selectionModel;
		this.theme = theme;
		this.browserModel = model;

		// Zero margins and one pixel vertical spacing over the border-colored background leave a
		// one pixel border-colored line between the stacked strips.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 1;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		setBackground(theme.getBorderColor());

		SharingStatusPane sharingPane = new SharingStatusPane(this, theme, model.getBookmarks());
		sharingPane.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		sharingPane.refresh2();
		
		// devices
		if (FacadeApplication.isDevicesEnabled()) {
			RoofDeviceStatusPane roofPane = new RoofDeviceStatusPane(this, theme, model.getExtraView());
			roofPane.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			roofPane.refresh2();
		}

		headerContainer = new Composite(this, SWT.NONE);
		headerContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		headerContainer.setLayout(new SingleChildLayout());

		mainContainer = new Composite(this, SWT.NONE);
		mainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mainContainer.setBackground(theme.getBorderColor());
		GridLayout mainLayout = new GridLayout(3, false);
		mainLayout.marginWidth = 0;
		mainLayout.marginHeight = 0;
		mainLayout.verticalSpacing = 1;
		mainLayout.horizontalSpacing = 0;
		mainContainer.setLayout(mainLayout);

		Composite leftColumn = new Composite(mainContainer, SWT.NONE);
		leftColumn.setBackground(theme.getBorderColor());
		GridLayout detailLayout = new GridLayout(1, false);
		detailLayout.marginWidth = 0;
		detailLayout.marginHeight = 0;
		detailLayout.verticalSpacing = 1;
		leftColumn.setLayout(detailLayout);
		leftColumn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		contentContainer = new Composite(leftColumn, SWT.NONE);
		contentContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contentContainer.setLayout(new StackLayout());

		// Both panes are created as children of leftColumn after the content stack, so this order
		// sets their order in its single column.
		new TimeTravelPane(leftColumn, this.browserModel.getViewManager().getTimeMachineFilter(), theme);
		new NavigationFooterPane(leftColumn, this.browserModel, theme);

		// Fixed four pixel splitter that does not grab width, so spare width goes to the left
		// column.
		sash = new Sash(mainContainer, SWT.VERTICAL);
		GridData sashData = new GridData(SWT.FILL, SWT.FILL, false, true);
		sashData.widthHint = 4;
		sash.setLayoutData(sashData);
		
		detailPane = new DetailPane(mainContainer, theme, this.browserModel);
		GridData detailData = new GridData(SWT.FILL, SWT.FILL, false, true);
		ViewerSettings settings = model.getSettings();
		int threshold = settings.getThreshold();
		// A threshold of Integer.MAX_VALUE gives a 225 pixel width hint; any other threshold is
		// used directly, so 300 gives a 300 pixel side pane.
		detailData.widthHint = threshold == Integer.MAX_VALUE ? 225 : threshold;
		detailPane.setLayoutData(detailData);

		scheduleRefresh();
		
		// Child 0 is leftColumn, the first control created in mainContainer, so resizes of the
		// content column reach ContainerResizeListener; the sash reports drags to
		// SplitterDragListener with the settings.
		mainContainer.getChildren()[0].addControlListener(new ContainerResizeListener(this));
		sash.addSelectionListener(new SplitterDragListener(this, settings));

		// Runs only after all children exist, since both calls touch the sash, the side pane and
		// the content stack; the mode comes from the current section.
		updateLayoutVisibility();
		applyViewMode(model.getViewMode(model.getBrowserState().getSection()));
	}

	/**
	 * Queues a MinWidthEnforcer on the UI thread rather than running it now; the disposed check
	 * matters because getDisplay throws on a disposed widget.
	 */
	private void scheduleRefresh() {
		if (!isDisposed()) {
			getDisplay().asyncExec(new MinWidthEnforcer(this));
		}
	}

	/**
	 * Ignored after disposal; the items pane is refreshed only if it was built and is showing.
	 */
	public void onViewChanged(ViewMode viewMode) {
		if (!isDisposed()) {
			applyViewMode(viewMode);
			if (itemsPane != null  && itemsPane.isVisible()) {
				itemsPane.refresh();
			}
		}
	}

	/**
	 * The exclude flag makes GridLayout skip the sash and side pane, and numColumns drops from 3
	 * to 1 so the content column is not placed in a grid with empty cells; does nothing before the
	 * side pane exists.
	 */
	public void updateLayoutVisibility() {
		if (detailPane != null) {
			if (browserModel.isSidebarVisible()) {
				sash.setVisible(true);
				((GridData)sash.getLayoutData()).exclude = false;
				detailPane.setVisible(true);
				((GridData)detailPane.getLayoutData()).exclude = false;
				((GridLayout)mainContainer.getLayout()).numColumns = 3;
			} else {
				sash.setVisible(false);
				((GridData)sash.getLayoutData()).exclude = true;
				detailPane.setVisible(false);
				((GridData)detailPane.getLayoutData()).exclude = true;
				((GridLayout)mainContainer.getLayout()).numColumns = 1;
			}
			
			mainContainer.layout();
		}
	}

	/**
	 * Focuses whichever pane the content stack shows instead of this composite, returning false
	 * when none is set or it is disposed.
	 */
	public boolean forceFocus() {
		Control topControl = ((StackLayout)contentContainer.getLayout()).topControl;
		if (topControl != null && !topControl.isDisposed()) {
			return topControl.forceFocus();
		} else {
			return false;
		}
	}

	private void applyViewMode(ViewMode viewMode) {

		StackLayout layout = (StackLayout) contentContainer.getLayout();

		// A current node with a failure shows the activity pane regardless of the view mode.
		if (isActivityView()) {
			ActivityPane activity = getActivityPane();
			activity.update();
			layout.topControl = activity.getContainer();
			contentContainer.layout();

		} else if (viewMode == ViewMode.DETAIL) {
			// On the first call topControl and detailsView are both null, so the first test is
			// false and the null test is what forces creation; nothing is redone when the details
			// view is already on top.
			if ((layout.topControl != detailsView) || (detailsView == null)) {
				layout.topControl = getDetailsPane();
				contentContainer.layout();
				// The view manager is pointed at the shown view before refreshView, and the hidden
				// items canvas is reloaded as well.
				browserModel.getViewManager().setActiveView(detailsView);
				browserModel.getViewManager().refreshView();
				if (itemsPane != null) {
					itemsPane.getCanvas().reloadView();
				}
			}
		} else {
			// Same switch for the items pane: its canvas becomes the active view and the details
			// view, if built, is reloaded.
			if ((layout.topControl != itemsPane) || (itemsPane == null)) {
				layout.topControl = getItemsPane();
				contentContainer.layout();
				browserModel.getViewManager().setActiveView(itemsPane.getCanvas());
				browserModel.getViewManager().refreshView();
				if (detailsView != null) {
					detailsView.reloadView();
				}
			}
		}

		RefreshListener2 headerPane = null;
		NavigationState state = browserModel.getBrowserState();
		// A null header hides the slot and excludes it so it takes no height; a found header is
		// refreshed before the slot is laid out.
		headerPane = resolveHeaderPane(state);
		if (headerPane != null) {
			((SingleChildLayout) headerContainer.getLayout()).setContent(headerPane.getControl());
			headerPane.refresh2();
			headerContainer.layout();
			headerContainer.setVisible(true);
			((GridData)headerContainer.getLayoutData()).exclude = false;
		} else {
			((SingleChildLayout) headerContainer.getLayout()).setContent(null);
			headerContainer.setVisible(false);
			((GridData)headerContainer.getLayoutData()).exclude = true;
		}

		// Spare height is kept off the header slot so it goes to the main row, then layout()
		// reflows this composite.
		mainContainer.setVisible(true);
		((GridData)mainContainer.getLayoutData()).exclude = false;

		((GridData)headerContainer.getLayoutData()).grabExcessVerticalSpace = false;
		layout();
	}

	/**
	 * A search node gets the search header; in MY_COMPANIES, MY_GROUPS and MY_FILES a backup
	 * folder gets the backup pane, a posted group root or items folder gets the simple pane, and
	 * any other folder, including null, gets the sync pane. Each pane is returned only when its
	 * check passes; other sections yield null.
	 */
	private RefreshListener2 resolveHeaderPane(NavigationState state) {
		if (state.getCurrentNode() instanceof SearchContext) {
			if (searchHeaderPane == null) {
				searchHeaderPane = new LocalSearchHeaderPane(headerContainer, theme,
						new LocalSearchHeader(browserModel));
			}
			return searchHeaderPane;
		} else {

			switch (state.getSection()) {
			case MY_COMPANIES:
			case MY_GROUPS:
			case MY_FILES:
				FolderItem2 folder = state.getCurrentNode().getLegacyItem();
				try {
					// An ContentException from these folder checks is swallowed, so no header is
					// shown for that location.
					if ((folder != null) && (FolderUtils.isBackupFolder(folder))) {
						if (backupLandingPane == null) {
							backupLandingPane = new BackupFolderLandingPane(headerContainer,
									new BackupFolderLandingPane2(browserModel), theme);
						}
						// A backup folder whose model has no backup folder gets no header at all,
						// not the sync one.
						if (backupLandingPane.getBackupModel().hasBackupFolder()) {
							return backupLandingPane;
						}
					} else if (folder != null && (folder.getContext() == FolderType.POSTED_GROUP_ROOT || folder
							.getContext() == FolderType.POSTED_GROUP_ITEMS)) {
						if (simpleLandingPane == null) {
							simpleLandingPane = new SimpleLandingPane(headerContainer, browserModel);
						}
						if (simpleLandingPane.hasMessage()) {
							return simpleLandingPane;
						}
					} else {
						return getSyncLandingPane();
					}
				} catch (ContentException e) {
				}
				break;
			}
		}
		return null;
	}

	/**
	 * Reaches only the backup and sync landing panes already built; the search and simple panes
	 * are untouched.
	 */
	public void setExpanded(boolean expanded) {
		if (backupLandingPane != null) {
			backupLandingPane.setExpanded(expanded);
		}
		if (syncLandingPane != null) {
			syncLandingPane.setExpanded(expanded);
		}
	}


	/**
	 * Built once, and returned only while its model reports a sync, so the header hides otherwise.
	 */
	private RefreshListener2 getSyncLandingPane() {
		if (syncLandingPane == null) {
			syncLandingPane = new SyncFolderLandingPane(headerContainer, new SyncLandingPane(browserModel), theme);
		}
		if (syncLandingPane.getSyncModel().hasSync()) {
			return syncLandingPane;
		}

		return null;
	}

	/**
	 * Each stacked pane is created once as a child of contentContainer and the same instance is
	 * reused on every mode switch.
	 */
	private Control getItemsPane() {
		if (itemsPane == null) {
			itemsPane = new ItemsPane(contentContainer, theme, selectionModel, browserModel.getViewManager());
		}
		return itemsPane;
	}

	private Control getDetailsPane() {
		if (detailsView == null) {
			detailsView = new DetailsView(contentContainer, theme, selectionModel, browserModel.getViewManager());
		}
		return detailsView;
	}

	public ActivityPane getActivityPane() {
		if (activityPane == null) {
			activityPane = new ActivityPane(contentContainer, browserModel);
		}
		return activityPane;
	}

	private boolean isActivityView() {
		return browserModel.getBrowserState().getCurrentNode().hasFailure();
	}

	public void refreshDetailPane() {
		if (detailPane != null) {
			detailPane.refreshContent();
		}
	}
	
	/**
	 * Static accessors giving other classes a given instance's async refresh, main row, side pane
	 * and sash.
	 */
	public static void refreshAsync(ContainerPane containerPane) {
		containerPane.scheduleRefresh();
	}

	public static Composite getMainContainer(ContainerPane containerPane) {
		return containerPane.mainContainer;
	}

	public static DetailPane getDetailPane(ContainerPane containerPane) {
		return containerPane.detailPane;
	}

	public static Sash getSash(ContainerPane containerPane) {
		return containerPane.sash;
	}

}
