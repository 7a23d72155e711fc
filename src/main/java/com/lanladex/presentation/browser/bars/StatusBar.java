/*
 * Builds a five-column status bar: a left panel with an online light and upload/download speed
 * labels, a center panel with an owner > folder > item location trail and an action link, a spacer
 * carrying a selection-model listener, a panel with a quota icon and storage usage bar, and a lock
 * panel. Refreshes are deferred: refresh2 and the constructor schedule a StatusBarUpdater on a
 * 10-millisecond display timer instead of updating widgets inline. The private update and action
 * methods are reached from outside only through the static wrappers at the end, which also expose
 * widgets and state to the listener classes. Icons go into imageHandles, and disposal is handed to
 * a StatusBarDisposeListener given this bar and its context.
 */
package com.lanladex.presentation.browser.bars;

import com.lanladex.presentation.dialog.preferences.storage.StorageUsageBar;

import java.util.HashSet;
import java.util.Set;

import app.ui.DownloadsWindow;
import app.ui.FacadeApplication;
import app.ui.FolderView;
import app.ui.BrowserContext;
import app.ui.LocationField;
import app.ui.FontRegistry;
import app.ui.ColorCache;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.MenuProvider;
import app.ui.NodeInfo;
import app.ui.Preferences;
import app.ui.ProgressListener2;
import app.ui.RefreshListener2;
import app.ui.SelectableNode;
import app.ui.StatusBarAltClickListener;
import app.ui.StatusBarAsyncListener;
import app.ui.StatusBarClickListener;
import app.ui.StatusBarDisposeListener;
import app.ui.StatusBarLeftClickListener;
import app.ui.StatusBarLogoutListener;
import app.ui.StatusBarMenuDetectListener;
import app.ui.StatusBarMenuOpenListener;
import app.ui.StatusBarPopupListener;
import app.ui.StatusBarRefreshTask;
import app.ui.StatusBarSecondaryToggleListener;
import app.ui.StatusBarSelectionListener;
import app.ui.StatusBarToggleListener;
import app.ui.StatusBarUpdater;
import app.ui.StorageQuota;
import app.ui.Messages;
import app.ui.UploadWindow;
import app.ui.UserQuota;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusBar extends Composite implements RefreshListener2 {

	private static final Logger log = LoggerFactory.getLogger(StatusBar.class);

	private final FolderView context;
	private final Composite leftPanel;
	private final Composite centerPanel;
	private final Composite spacer;
	private final Composite cloudPanel;
	private final Composite lockPanel;
	/**
	 * Set once in the constructor from the packed left panel plus 5 pixels; setWidthHint never
	 * lets the left panel shrink below it.
	 */
	private final int minWidth;
	private Label onlineLight;
	/**
	 * Held apart from imageHandles because each online-state change swaps it through
	 * ImageRef.replaceRef.
	 */
	private ImageRef onlineImage;
	private Label downloadSpeed;
	private Label uploadSpeed;

	private LocationField ownerField;
	private LocationField folderField;
	private Label folderLink;
	private Label ownerSeparator;
	private Label folderSeparator;
	private Label sizeLabel;
	private Link actionLink;

	private StorageUsageBar storageBar;
	private Label fileIcon;
	private final Set<ImageRef> imageHandles = new HashSet<ImageRef>();
	private ImageRef cloudImage;
	private ImageRef businessImage;
	private ImageRef deviceImage;

	/**
	 * Created at field initialisation, so it exists before the constructor body runs it once;
	 * getRefreshTask exposes the same instance.
	 */
	private final Runnable refreshTask = new StatusBarRefreshTask(this);
	private ProgressListener2 statusListener;

	public StatusBar(FolderView context, Composite parent, ColorCache colorCache) {
		super(parent, SWT.NONE);

		this.context = context;

		// Added before any child is built, so disposal handling is in place for everything created
		// below.
		addDisposeListener(new StatusBarDisposeListener(this, context));

		// Five columns, one for each child built below in order: left, center, spacer, cloud and
		// lock panels.
		GridLayout layout = new GridLayout(5, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);

		leftPanel = createLeftPanel(this);
		// Packing gives the left panel its preferred size before it is measured: a preferred width
		// of 180 gives minWidth 185.
		leftPanel.pack();
		minWidth = leftPanel.getSize().x + 5;

		centerPanel = createCenterPanel(this, colorCache);
		spacer = createSpacer(this);
		cloudPanel = createCloudPanel(this);
		lockPanel = createLockPanel(this);

		// Registers this bar both on the folder view and on its actions; both call refresh2, which
		// defers to the timer.
		context.setListener(this);
		context.getActions().setListener(this);

		// Schedules the deferred update, while the refresh task below runs right away on the
		// current thread.
		refresh();

		refreshTask.run();
	}

	/**
	 * With minWidth 185, a hint of 120 becomes 185 and a hint of 300 stays 300; the cast depends
	 * on createLeftPanel setting GridData.
	 */
	public void setWidthHint(int hint) {
		if (hint < minWidth) {
			hint = minWidth;
		}
		((GridData) leftPanel.getLayoutData()).widthHint = hint;
		layout();

	}

	private Composite createLeftPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));
		// Five columns: online light, divider, upload panel, divider, download panel.
		GridLayout layout = new GridLayout(5, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 5;
		composite.setLayout(layout);

		createOnlineLight(composite);
		createDivider(composite);
		createUploadPanel(composite);
		createDivider(composite);
		createDownloadPanel(composite);

		return composite;
	}

	private Composite createCenterPanel(Composite parent, ColorCache colorCache) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		// Three columns: divider, location panel, action link; updateLocation hides the location
		// panel when status text is present.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 1;
		composite.setLayout(layout);

		createDivider(composite);
		createLocationPanel(composite, colorCache);
		createLinkPanel(composite);

		return composite;
	}

	private Composite createSpacer(StatusBar parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));
		// The listener gets the spacer composite and is registered on the selection model, so
		// selection changes reach this bar through it.
		statusListener = new StatusBarAsyncListener(this, composite);
		context.getSelectionModel().addListener(statusListener);
		return composite;
	}

	private Composite createCloudPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));

		// All three quota icons are loaded up front so updateIcon only switches between them.
		cloudImage = new ResourceIcon("NEWSTYLE/cloud_16.png").obtain();
		imageHandles.add(cloudImage);

		businessImage = new ResourceIcon("NEWSTYLE/business_16.png").obtain();
		imageHandles.add(businessImage);

		deviceImage = new ResourceIcon("NEWSTYLE/device_16.png").obtain();
		imageHandles.add(deviceImage);

		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 1;
		layout.marginWidth = 5;
		composite.setLayout(layout);

		// One listener instance serves both the icon and the usage bar, so clicking either does
		// the same thing.
		MouseListener mouseListener = new StatusBarPopupListener(this);
		fileIcon = WidgetFactory.createLabel(composite, 0);
		GridData iconLayoutData = new GridData(SWT.FILL, SWT.FILL, false, true);
		fileIcon.setLayoutData(iconLayoutData);
		// Both quota widgets start hidden; only updateIcon makes them visible, once folder info
		// and a path exist.
		fileIcon.setVisible(false);
		fileIcon.addMouseListener(mouseListener);

		storageBar = new StorageUsageBar(composite);
		GridData usageBarLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		usageBarLayoutData.widthHint = 85;
		storageBar.setLayoutData(usageBarLayoutData);
		storageBar.setVisible(false);
		storageBar.setFont(FontRegistry.getInstance().getSmallFont());
		storageBar.setBorderVisible(true);
		storageBar.setShowPercent(true);
		storageBar.pack();
		storageBar.addMouseListener(mouseListener);

		return composite;
	}

	private Composite createLockPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));

		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		Preferences preferences = FacadeApplication.getService(Preferences.class);
		// Orientation 1 gets a 15-pixel right margin instead of 5; the same orientation value also
		// controls the toolbar spacer in LanladexToolBar.
		if (preferences.getLevel() == 1) {
			layout.marginRight = 15;
		} else {
			layout.marginRight = 5;
		}
		composite.setLayout(layout);

		createDivider(composite);
		ImageRef image = new ResourceIcon("statusbar/lock.png").obtain();
		imageHandles.add(image);

		Label lockLabel = WidgetFactory.createLabel(composite, SWT.NONE);
		lockLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		lockLabel.setImage(image.getImage());
		// Right-click menu detection and ordinary mouse clicks on the lock icon get separate
		// listeners.
		lockLabel.addMenuDetectListener(new StatusBarMenuDetectListener(this));
		lockLabel.addMouseListener(new StatusBarLogoutListener(this));

		return composite;
	}
	
	private void showLockMenu() {
		// Requires the browser's listener to be a MenuProvider; any other type fails this cast.
		MenuProvider menuProvider = (MenuProvider) getBrowser().getListener();
		final Menu menu = new Menu(getShell(), SWT.POP_UP);
		menuProvider.getNavigator().fillBasicMenu(menu);
		menu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuHidden(MenuEvent e) {
				// Disposal is posted with asyncExec rather than done inside menuHidden, so the
				// menu outlives the current event; the isDisposed check avoids disposing it twice.
				e.display.asyncExec(new Runnable() {
					public void run() {
						if (!menu.isDisposed()) {
							menu.dispose();
						}
					}
				});
			}
		});
		menu.setVisible(true);
	}

	private Label createDivider(Composite parent) {
		// A vertical separator that grabs vertical space, so it spans the bar's height.
		Label divider = WidgetFactory.createLabel(parent, SWT.SEPARATOR | SWT.VERTICAL);
		divider.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
		return divider;
	}

	private void createOnlineLight(Composite parent) {
		onlineLight = WidgetFactory.createLabel(parent, SWT.NONE);
		onlineLight.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		onlineLight.addMouseListener(new StatusBarMenuOpenListener(this));
	}

	private BrowserContext getBrowser() {
		return context.getBrowser();
	}

	private void createLinkPanel(Composite parent) {
		actionLink = WidgetFactory.createLink(parent, SWT.NONE);
		actionLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		actionLink.addSelectionListener(new StatusBarSelectionListener(this));
	}

	private void runSettingsAction() {
		DownloadsWindow.show(getBrowser());
	}

	private void createDownloadPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);

		ImageRef downloadImage = new ResourceIcon("statusbar/download.png").obtain();
		imageHandles.add(downloadImage);

		Label downloadImageLabel = WidgetFactory.createLabel(composite, SWT.NONE);
		downloadImageLabel.setImage(downloadImage.getImage());
		downloadImageLabel.addMouseListener(new StatusBarSecondaryToggleListener(this));

		downloadSpeed = WidgetFactory.createLabel(composite, SWT.CENTER);
		downloadSpeed.addMouseListener(new StatusBarToggleListener(this));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		// The label is sized once from the sample text "1234 KB/s" plus 5 pixels, so it keeps a
		// fixed width as the displayed speed changes; the GC is released in finally.
		GC gc = new GC(downloadSpeed);
		try {
			layoutData.widthHint = gc.stringExtent("1234 KB/s").x + 5;
		} finally {
			gc.dispose();
		}
		downloadSpeed.setLayoutData(layoutData);
	};

	private void createUploadPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);

		ImageRef image = new ResourceIcon("statusbar/upload.png").obtain();
		imageHandles.add(image);

		Label imageLabel = WidgetFactory.createLabel(composite, SWT.END);
		imageLabel.setImage(image.getImage());
		imageLabel.addMouseListener(new StatusBarClickListener(this));

		uploadSpeed = WidgetFactory.createLabel(composite, SWT.CENTER);
		uploadSpeed.addMouseListener(new StatusBarAltClickListener(this));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		GC gc = new GC(uploadSpeed);
		// Same fixed sizing from "1234 KB/s" as the download label.
		layoutData.widthHint = gc.stringExtent("1234 KB/s").x + 5;
		gc.dispose();
		uploadSpeed.setLayoutData(layoutData);
	}

	private void runSyncAction() {
		UploadWindow.open(getBrowser());
	}

	private void createLocationPanel(Composite parent, ColorCache colorCache) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		// Six columns: owner field, ">", folder field, ">", clickable folder label, size label.
		GridLayout layout = new GridLayout(6, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		ownerField = new LocationField(composite, colorCache.getPrimaryScheme());
		ownerField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// Each field gets the command the context creates for its key, "owner" or "folder".
		ownerField.applyCommand(context.createCommand("owner"));

		ownerSeparator = WidgetFactory.createLabel(composite, SWT.NONE);
		ownerSeparator.setText(">");
		ownerSeparator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		folderField = new LocationField(composite, colorCache.getPrimaryScheme());
		folderField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		folderField.applyCommand(context.createCommand("folder"));

		folderSeparator = WidgetFactory.createLabel(composite, SWT.NONE);
		folderSeparator.setText(">");
		folderSeparator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		folderLink = WidgetFactory.createLabel(composite, SWT.NONE);
		folderLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		folderLink.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		folderLink.addMouseListener(new StatusBarLeftClickListener(this));

		sizeLabel = WidgetFactory.createLabel(composite, SWT.NONE);
		sizeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	}

	@Override
	public Control getControl() {
		return this;
	}

	@Override
	public void refresh2() {
		refresh();
	}

	private void refresh() {
		// Each call schedules a new updater, so several refreshes in quick succession queue
		// several runs 10 milliseconds later.
		getDisplay().timerExec(10, new StatusBarUpdater(this));
	}

	private void updateIcon() {
		// Both quota widgets are hidden unless folder info and a current path both exist.
		SelectableNode folderInfo = context.getFolderInfo();
		if (folderInfo == null) {
			storageBar.setVisible(false);
			fileIcon.setVisible(false);
		} else {
			String folderPath = context.getCurrentPath();
			if (folderPath == null) {
				storageBar.setVisible(false);
				fileIcon.setVisible(false);
			} else {
				storageBar.setUsageForHolder(folderInfo, folderPath);
				storageBar.setVisible(true);
				// The icon depends on the info's type: UserQuota gets the cloud icon, StorageQuota
				// the device icon, and any other type the business icon.
				if (folderInfo instanceof UserQuota) {
					fileIcon.setImage(cloudImage.getImage());
				} else if (folderInfo instanceof StorageQuota) {
					fileIcon.setImage(deviceImage.getImage());
				} else {
					fileIcon.setImage(businessImage.getImage());
				}
				fileIcon.setVisible(true);
			}
		}
	}

	private void updateOnlineStatus() {
		// A value outside these three cases leaves the image and tooltip as they were, though the
		// light is still packed and laid out.
		switch (context.getSortSettings()) {
		case ONLINE:
			onlineImage = ImageRef.replaceRef(onlineImage, new ResourceIcon("statusbar/light_green.png"));
			onlineLight.setImage(onlineImage.getImage());
			onlineLight.setToolTipText(Messages.getString("OnlineStatus.Online"));
			break;
		case CONNECTING:
			onlineImage = ImageRef.replaceRef(onlineImage, new ResourceIcon("statusbar/light_yellow.png"));
			onlineLight.setImage(onlineImage.getImage());
			onlineLight.setToolTipText(Messages.getString("OnlineStatus.Connecting"));
			break;
		case OFFLINE:
			onlineImage = ImageRef.replaceRef(onlineImage, new ResourceIcon("statusbar/light_red.png"));
			onlineLight.setImage(onlineImage.getImage());
			onlineLight.setToolTipText(Messages.getString("OnlineStatus.Offline"));
			break;
		}

		// The light's size can change with the new image, so it is repacked and its panel re-laid.
		onlineLight.pack();
		leftPanel.layout();
	}

	private void updateLocation() {
		NodeInfo info = context.getActions();
		// The owner, folder and display names must be non-null, since their length() is read
		// below.
		ownerField.setText(info.getOwnerName());

		// The owner separator shows only when an owner exists and something follows it: owner "A"
		// with folder "" and display "x" shows it, while owner "A" with both empty hides it.
		if (info.getOwnerName().length() > 0 && (info.getFolderName().length() > 0 || info.getDisplayName().length() > 0)) {
			((GridData) ownerSeparator.getLayoutData()).exclude = false;
			((GridData) ownerField.getLabel().getLayoutData()).exclude = false;
			// Each hide or show sets both GridData.exclude, which frees or reserves layout space,
			// and visibility; doing only one would leave a gap or a hidden widget that still takes
			// space.
			ownerSeparator.setVisible(true);
			ownerField.getLabel().setVisible(true);
		} else {
			((GridData) ownerSeparator.getLayoutData()).exclude = true;
			((GridData) ownerField.getLabel().getLayoutData()).exclude = true;
			ownerSeparator.setVisible(false);
			ownerField.getLabel().setVisible(false);
		}

		folderField.setText(info.getFolderName());

		// The folder separator shows only when both folder and display names are non-empty.
		if (info.getFolderName().length() > 0 && info.getDisplayName().length() > 0) {
			((GridData) folderSeparator.getLayoutData()).exclude = false;
			((GridData) folderField.getLabel().getLayoutData()).exclude = false;
			folderSeparator.setVisible(true);
			folderField.getLabel().setVisible(true);
		} else {
			((GridData) folderSeparator.getLayoutData()).exclude = true;
			((GridData) folderField.getLabel().getLayoutData()).exclude = true;
			folderSeparator.setVisible(false);
			folderField.getLabel().setVisible(false);
		}

		// With items, the display name goes in the clickable folder label and details in the size
		// label; otherwise both are joined with a space in the size label alone.
		if (info.hasItems()) {
			((GridData) folderLink.getLayoutData()).exclude = false;
			folderLink.setVisible(true);
			// Escaping keeps "&" in names from being read as a mnemonic marker by the label.
			folderLink.setText(WidgetFactory.escapeMnemonics(info.getDisplayName()));
			sizeLabel.setText(info.getDetailsText());
		} else {
			((GridData) folderLink.getLayoutData()).exclude = true;
			folderLink.setVisible(false);
			sizeLabel.setText(WidgetFactory.escapeMnemonics(info.getDisplayName()) + " " + info.getDetailsText());
		}

		actionLink.setText(context.getStatusText());
		// Non-empty status text hides the whole location panel, the size label's parent, leaving
		// the action link to carry the message.
		if (context.getStatusText().length() > 0) {
			((GridData) sizeLabel.getParent().getLayoutData()).exclude = true;
			sizeLabel.getParent().setVisible(false);
		} else {
			((GridData) sizeLabel.getParent().getLayoutData()).exclude = false;
			sizeLabel.getParent().setVisible(true);
		}
	}

	public static FolderView getContext(StatusBar statusBar) {
		return statusBar.context;
	}

	public static Label getDownloadSpeedLabel(StatusBar statusBar) {
		return statusBar.downloadSpeed;
	}

	public static Label getUploadSpeedLabel(StatusBar statusBar) {
		return statusBar.uploadSpeed;
	}

	public static Runnable getRefreshTask(StatusBar statusBar) {
		return statusBar.refreshTask;
	}

	/**
	 * Returns the live set, not a copy, with a raw type.
	 */
	public static Set getImageHandles(StatusBar statusBar) {
		return statusBar.imageHandles;
	}

	public static ImageRef getOnlineImage(StatusBar statusBar) {
		return statusBar.onlineImage;
	}

	/**
	 * Returns the value just assigned.
	 */
	public static ImageRef setOnlineImage(StatusBar statusBar, ImageRef imageRef) {
		return statusBar.onlineImage = imageRef;
	}

	public static void showLockMenuOf(StatusBar statusBar) {
		statusBar.showLockMenu();
	}

	public static BrowserContext getView(StatusBar statusBar) {
		return statusBar.getBrowser();
	}

	public static void runSettingsActionOf(StatusBar statusBar) {
		statusBar.runSettingsAction();
	}

	public static void runSyncActionOf(StatusBar statusBar) {
		statusBar.runSyncAction();
	}

	public static void updateOnlineStatusOf(StatusBar statusBar) {
		statusBar.updateOnlineStatus();
	}

	public static void updateLocationOf(StatusBar statusBar) {
		statusBar.updateLocation();
	}

	public static Link getLinkLabel(StatusBar statusBar) {
		return statusBar.actionLink;
	}

	public static Composite getCenterPanel(StatusBar statusBar) {
		return statusBar.centerPanel;
	}

	public static void updateIconOf(StatusBar statusBar) {
		statusBar.updateIcon();
	}

	public static Logger getLogger() {
		return log;
	}
}
