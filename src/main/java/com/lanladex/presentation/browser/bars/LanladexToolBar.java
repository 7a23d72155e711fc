/*
 * Builds the browser's top toolbar: a left navigation panel with back, forward and up push
 * buttons, and a right panel holding thumbnail/details radio buttons, an address bar or a spacer,
 * and a search bar. Button enablement and radio selection are never cached; updateEnabled and
 * refresh2 re-read them from the browser state and action factory on each call. Every icon
 * obtained while building goes into imageHandles and is released when this composite is disposed.
 * refreshAll passes a refresh on to the child bars, and setWidthHint sizes the left panel.
 */
package com.lanladex.presentation.browser.bars;

import java.util.HashSet;
import java.util.Set;

import app.ui.ToolBarSelectionAdapter;
import app.ui.BrowserContext;
import app.ui.ColorCache;
import app.ui.FacadeApplication;
import app.ui.FontRegistry;
import app.ui.BusyCursorUpdater;
import app.ui.ImageRef;
import app.ui.NavigationFacade;
import app.ui.Preferences;
import app.ui.RefreshListener2;
import app.ui.ResourceIcon;
import app.ui.NavigateBackHandler;
import app.ui.NavigateForwardHandler;
import app.ui.ThumbnailViewHandler;
import app.ui.DetailsViewHandler;
import app.ui.Messages;
import app.ui.ViewMode;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class LanladexToolBar extends Composite implements RefreshListener2,
		DisposeListener {
	private final BrowserContext view;
	private final NavigationFacade navigation;
	private final Composite navPanel;
	private final Composite rightPanel;
	private SearchBar searchBar;
	private AddressBar addressBar;
	private BusyCursorUpdater historyBox;
	private ToolBar navToolBar;
	private ToolItem backItem;
	private ToolItem forwardItem;
	private ToolItem upItem;
	private ToolItem detailsItem;
	private ToolItem thumbItem;
	/**
	 * Collects every ImageRef obtained by the two toolbar builders so widgetDisposed can release
	 * them; as a HashSet, a ref added twice is disposed once.
	 */
	private final Set<ImageRef> imageHandles = new HashSet<ImageRef>();

	public LanladexToolBar(Composite parent, ColorCache colorCache,
			BrowserContext view) {
		super(parent, SWT.NONE);
		this.view = view;
		this.navigation = view.getNavigationFacade();

		navigation.setListener(this);

		// Two columns: the fixed-size navigation panel, then the right panel, which takes the
		// remaining width.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 5;
		layout.marginHeight = 0;
		setLayout(layout);

		navPanel = createNavPanel(this);
		navPanel.layout();
		// This must stay a GridData, because setWidthHint casts navPanel's layout data to
		// GridData.
		navPanel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));

		rightPanel = createRightPanel(this, colorCache);
		rightPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Must run after both panels are built, since it touches all five tool items created by
		// the two create calls above.
		updateEnabled();
		addDisposeListener(this);
	}

	private Composite createNavPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		navToolBar = createNavToolBar(composite);

		return composite;
	}

	private Composite createRightPanel(Composite parent, ColorCache colorCache) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		createViewToolBar(composite);

		// When the view is not selectable, addressBar stays null and a spacer takes its cell;
		// refreshAll checks for that null.
		if (view.isSelectable()) {
			addressBar = new AddressBar(composite, navigation);
			GridData addressBarLayoutData = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			addressBarLayoutData.minimumWidth = 100;
			addressBar.setLayoutData(addressBarLayoutData);
		} else {
			Composite spacer = new Composite(composite, SWT.NONE);
			GridData spacerLayoutData = new GridData(SWT.FILL, SWT.CENTER, true,
					false);
			// The spacer grabs the spare width like the address bar would; the 10-pixel height
			// hint gives it a fixed height.
			spacerLayoutData.heightHint = 10;
			spacer.setLayoutData(spacerLayoutData);
		}

		Composite searchPanel = new Composite(composite, SWT.NONE);
		searchPanel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		searchPanel.setLayout(gridLayout);

		// The busy cursor is set on the shell, not this panel, so it shows over the whole window.
		historyBox = new BusyCursorUpdater(getShell(), navigation);
		searchBar = new SearchBar(searchPanel, colorCache, view.getSearchFacade());
		GridData searchbarLayoutData = new GridData(SWT.RIGHT, SWT.FILL, false,
				false);
		searchbarLayoutData.widthHint = 220;
		searchBar.setLayoutData(searchbarLayoutData);

		return composite;
	}

	/**
	 * Each button follows the same steps: obtain the icon, record it for disposal, set image,
	 * tooltip and a selection handler that receives this toolbar.
	 */
	private ToolBar createNavToolBar(Composite parent) {
		ToolBar toolBar = new ToolBar(parent, SWT.RIGHT);
		toolBar.setFont(FontRegistry.getInstance().getButtonFont());
		toolBar.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));

		backItem = new ToolItem(toolBar, SWT.PUSH);
		ImageRef image = new ResourceIcon("toolbar/left.png").obtain();
		imageHandles.add(image);
		backItem.setImage(image.getImage());
		backItem.setToolTipText(Messages
				.getString("NavigationFacade.0"));
		backItem.addSelectionListener(new NavigateBackHandler(this));

		forwardItem = new ToolItem(toolBar, SWT.PUSH);
		image = new ResourceIcon("toolbar/right.png").obtain();
		imageHandles.add(image);
		forwardItem.setImage(image.getImage());
		forwardItem.setToolTipText(Messages
				.getString("NavigationFacade.1"));
		forwardItem.addSelectionListener(new NavigateForwardHandler(this));

		upItem = new ToolItem(toolBar, SWT.PUSH);
		image = new ResourceIcon("toolbar/up.png").obtain();
		imageHandles.add(image);
		upItem.setImage(image.getImage());
		upItem.setToolTipText(Messages
				.getString("NavigationFacade.2"));
		upItem.addSelectionListener(new ToolBarSelectionAdapter(this));

		return toolBar;
	}

	/**
	 * In SWT, adjacent RADIO items in one toolbar act as a group, so selecting thumbnail deselects
	 * details and the other way round. Tooltips come from the action factory's command names,
	 * fetched with a null argument.
	 */
	private ToolBar createViewToolBar(Composite parent) {
		ToolBar toolBar = new ToolBar(parent, SWT.RIGHT);
		toolBar.setFont(FontRegistry.getInstance().getButtonFont());
		toolBar.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));

		thumbItem = new ToolItem(toolBar, SWT.RADIO);
		ImageRef image = new ResourceIcon("toolbar/thumb.png").obtain();
		imageHandles.add(image);
		thumbItem.setImage(image.getImage());
		thumbItem.setToolTipText(view.getActionFactory().getThumbnailViewAction(null).getCommandName());
		thumbItem.addSelectionListener(new ThumbnailViewHandler(this));
		thumbItem.setData("UIID", "thumbnailButton");

		detailsItem = new ToolItem(toolBar, SWT.RADIO);
		image = new ResourceIcon("toolbar/details.png").obtain();
		imageHandles.add(image);
		detailsItem.setImage(image.getImage());
		detailsItem.setToolTipText(view.getActionFactory().getDetailViewAction(null).getCommandName());
		detailsItem.addSelectionListener(new DetailsViewHandler(this));
		detailsItem.setData("UIID", "detailslButton");

		// The trailing separator is added only in selectable mode, where the address bar follows
		// in the next column.
		if (view.isSelectable()) {
			addSpacer(toolBar);
		}

		return toolBar;
	}

	/**
	 * Always adds a separator item; only when the preference level is 1 does the separator also
	 * host an empty label as its control.
	 */
	private void addSpacer(ToolBar toolBar) {
		ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
		Preferences preferences = FacadeApplication.getService(Preferences.class);
		if (preferences.getLevel() == 1) {
			item.setControl(WidgetFactory.createLabel(toolBar, SWT.NONE));
		}
	}

	private void updateEnabled() {
		backItem.setEnabled(view.getBrowserState().hasBack());
		forwardItem.setEnabled(view.getBrowserState().hasForward());
		upItem.setEnabled(view.getBrowserState().canGoUp());
		thumbItem.setEnabled(view.getActionFactory().getThumbnailViewAction(null).isEnabled());
		detailsItem.setEnabled(view.getActionFactory().getDetailViewAction(null).isEnabled());
	}

	@Override
	public void refresh2() {
		updateEnabled();
		// After enablement, selection follows the current section's view mode: THUMB selects
		// thumbnail and clears details, DETAIL does the reverse, and any other mode leaves both
		// cleared.
		thumbItem.setSelection(view.getViewMode(view.getBrowserState().getSection()) == ViewMode.THUMB);
		detailsItem.setSelection(view.getViewMode(view.getBrowserState().getSection()) == ViewMode.DETAIL);
	}

	public Control getControl() {
		return this;
	}

	public void refreshAll() {
		// Guards against calls after disposal, which would otherwise touch disposed child widgets.
		if (!isDisposed()) {
			if (addressBar != null) {
				addressBar.refresh();
			}
			historyBox.refresh();
			searchBar.refresh();
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		for (ImageRef image : imageHandles) {
			// Null entries in the set are skipped rather than disposed.
			if (image != null) {
				image.dispose();
			}
		}

	}

	/**
	 * Clamps the hint to the navigation toolbar's current width: with a 90-pixel toolbar, a hint
	 * of 60 becomes 90 while 150 stays 150; layout() then re-lays this composite.
	 */
	public void setWidthHint(int hint) {
		int toolbarWidth = navToolBar.getSize().x;
		if (hint < toolbarWidth) {
			hint = toolbarWidth;
		}
		((GridData) navPanel.getLayoutData()).widthHint = hint;
		layout();
	}

	/**
	 * The static accessors expose private fields to code that holds a toolbar, such as the
	 * selection handlers built above.
	 */
	public static NavigationFacade getNavigation(LanladexToolBar bar) {
		return bar.navigation;
	}

	public static ToolItem getThumbItem(LanladexToolBar bar) {
		return bar.thumbItem;
	}

	public static BrowserContext getView(LanladexToolBar bar) {
		return bar.view;
	}

	public static ToolItem getDetailsItem(LanladexToolBar bar) {
		return bar.detailsItem;
	}
}
