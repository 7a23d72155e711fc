/*
 * Builds the application's navigation pane: a "New" split button above a folder tree, sized by
 * preference-derived constants fixed at class load. The constructor loads the status icons, builds
 * the button, the tree with its listeners and the button's menu, then links itself to the
 * SearchPerspective controller and sets the perspective type from the browser state. Tree updates
 * requested off the UI thread are posted to it asynchronously, and device callbacks post a
 * DeviceUpdateTask. Painting and mouse handling live in listener classes that receive this pane
 * and reach its private state through the static accessors at the end. Image references gathered
 * in iconSet are disposed with the pane.
 */
package com.lanladex.presentation.browser.panes.misc;

import de.ikoffice.widgets.SplitButton;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import app.ui.CompanyTree;
import app.ui.ContextMenus;
import app.ui.ElementKey;
import app.ui.Category;
import app.ui.DeviceUpdateTask;
import app.ui.FacadeApplication;
import app.ui.FileEventListener;
import app.ui.FileNode3;
import app.ui.FileSelection;
import app.ui.FileTreeNode;
import app.ui.FolderColumnResizeListener;
import app.ui.FolderItemAdapter;
import app.ui.FolderItemPainter;
import app.ui.FoldersActionAListener;
import app.ui.FoldersActionBListener;
import app.ui.FoldersActionCListener;
import app.ui.FoldersActionDListener;
import app.ui.FoldersActionEListener;
import app.ui.FoldersActionFListener;
import app.ui.FoldersActionGListener;
import app.ui.FoldersActionHListener;
import app.ui.FoldersContextMenuListener;
import app.ui.FoldersItemClickListener;
import app.ui.FoldersMenuDetectListener;
import app.ui.FoldersPaneDetailSuppressor;
import app.ui.FoldersPaneItemPainter;
import app.ui.FoldersPaneRegisterListener;
import app.ui.FoldersPaneResizeAdapter;
import app.ui.FoldersPaneRoofCountPainter;
import app.ui.FoldersPaneTextColorPainter;
import app.ui.FoldersPaneWrongPasswordListener;
import app.ui.FoldersRefreshTask;
import app.ui.FoldersRootSelection;
import app.ui.FoldersSplitMenuListener;
import app.ui.FoldersTooltipProvider;
import app.ui.FoldersTreeExpandListener;
import app.ui.HomeSection;
import app.ui.ImageRef;
import app.ui.ImageSource;
import app.ui.MenuAction;
import app.ui.NasDevice;
import app.ui.NavigationState;
import app.ui.PerspectiveView;
import app.ui.Preferences;
import app.ui.RemoteNode;
import app.ui.ResourceIcon;
import app.ui.SearchPerspective;
import app.ui.Task2;
import app.ui.ThemeColors;
import app.ui.Messages;
import app.ui.TreeRowMeasureListener;
import app.ui.TreeRowPaintListener;
import app.ui.TreeScrollWidthListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Folders view listing the directories of the folder structure. Used for
 * navigation inside the application.
 */
public class FoldersPane extends Composite implements PerspectiveView, Task2, FileEventListener, DisposeListener {

    public static final Logger log = LoggerFactory.getLogger(FoldersPane.class);

    // basic layout features
    private static final boolean featureTreeColumn = FacadeApplication.getService(Preferences.class).isFeatureTreeColumn();

    /**
     * Preferences are read once when the class is initialized, so a later change to them does not
     * alter these constants in the running JVM.
     */
    private static final boolean featureResizeListener = FacadeApplication.getService(Preferences.class)
            .isFeatureResizeListener();

    private static final boolean splitMenuEnabled = FacadeApplication.getService(Preferences.class).isSplitMenuEnabled();

    /**
     * Level 1 is compact and level 0 expanded; any other level is neither. In the constants below,
     * level 1 gives row height 25, indent offset 3 and row margin 12. Level 0 gives 21, 0 and 12,
     * and any other level gives 21, 0 and 10.
     */
    private static final boolean compactLayout = FacadeApplication.getService(Preferences.class).getLevel() == 1;

    private static final boolean expandedLayout = FacadeApplication.getService(Preferences.class).getLevel() == 0;

    // used by rendering code
    public static final int ROW_HEIGHT = (compactLayout) ? 25 : 21;

    private static final int INDENT_OFFSET = (compactLayout) ? 3 : 0;

    /**
     * Every branch of this conditional yields -3, so the indent is -3 for all preference
     * combinations.
     */
    public static final int treeIndent = (expandedLayout) ? -3
            : (compactLayout) ? (splitMenuEnabled) ? -3 : -3 : -3;

    // margin for text columns
    private static final int ROW_MARGIN = (expandedLayout) ? 12 : (compactLayout) ? 12 : 10;

    // the wrapped tree with more functionality
    private final CompanyTree folderTree;

    // special context menu handler, pre-filling some menu items and
    // querying others
    private final ContextMenus popupMenuHandler;

    // bridge to business
    private final SearchPerspective controller;

    // font colors and color theme
    private final ThemeColors theme;

    // for user event handling
    private MenuDetectEvent lastMenuEvent;
    // support mouse over
    private int hoverRow = 0;

    /**
     * Every ImageRef this pane obtains, fixed status icons and menu icons alike, is added here so
     * widgetDisposed can release it.
     */
    private final Set<ImageRef> iconSet;

    // fixed images
    private ImageRef progressIcon;

    private ImageRef waitIcon;

    private ImageRef okIcon;

    private ImageRef filterIcon;

    /**
     * Constructor. A tree of volumes is prepared for folder hierarchy.
     */
    public FoldersPane(Composite parent, SearchPerspective controller, ContextMenus popupMenuHandler) {
        // Field order matters below: controller is read by createTree and buildSplitMenu, and
        // iconSet must exist before loadIcons and buildSplitMenu add to it.
        super(parent, SWT.NONE);

        // pointer
        this.controller = controller;

        // icons disposed together with this pane
        iconSet = new HashSet<ImageRef>();

        // prepare fixed images
        loadIcons();

        // menu handler
        this.popupMenuHandler = popupMenuHandler;

        // for colors
        this.theme = FacadeApplication.getRootApp().getTheme();

        // for user event handling
        lastMenuEvent = null;

        // layout
        GridLayout gridLayout = new GridLayout();
        // GridLayout defaults to one column, so children stack top to bottom. The margins are
        // almost zero, and the button panel and tree sit one pixel apart.
        gridLayout.marginWidth = 1;
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 1;
        setLayout(gridLayout);

        // split button for adding new items
        Color activeBackground = theme.getPanelBackground();
        // Created before the tree so its panel takes the top row. Its menu is filled only later,
        // once folderTree exists, because every menu action is built for that tree.
        SplitButton splitButton = createSplitButton(this, activeBackground);

        // create the tree control
        folderTree = createTree();
        folderTree.getTree().setBackground(activeBackground);

        // create menu of the split button
        buildSplitMenu(splitButton);

        // Tree and button panel share the panel background, while the pane itself gets the theme
        // background, which shows in the margins and the gap.
        setBackground(theme.getBackgroundColor());

        folderTree.onCreated();

        folderTree.enableDragDrop();

        // link the controller and view
        controller.setListener(this);

        controller.updateStatus();

        // init
        controller.setPerspectiveType(controller.getController().getBrowserState().getSection());

        // register the dispose listener
        addDisposeListener(this);
    }

    /**
     * Each fixed status icon is obtained once and registered in iconSet; the icons are handed out
     * through the static accessors at the end.
     */
    private void loadIcons() {
        progressIcon = new ResourceIcon("filestatus/8_progress.png").obtain();
        iconSet.add(progressIcon);

        waitIcon = new ResourceIcon("filestatus/8_wait.png").obtain();
        iconSet.add(waitIcon);

        okIcon = new ResourceIcon("filestatus/8_ok.png").obtain();
        iconSet.add(okIcon);

        filterIcon = new ResourceIcon("filestatus/8_filter.png").obtain();
        iconSet.add(filterIcon);
    }

    @Override
    public void invalidate() {
        // folderTree is assigned only after createTree returns, and the tree is built with this
        // pane as an argument, so a call arriving during construction would find it null.
        if (folderTree != null)
            folderTree.invalidateItems();
    }

    @Override
    public void updateState(boolean remote, Collection<ElementKey> paths, boolean invalidate, boolean recursive,
            boolean renderOnly) {
        // SWT widgets may only be touched on the UI thread. There the tree is updated at once
        // unless disposed; from other threads a FoldersRefreshTask carrying the same arguments is
        // queued for the tree and runs later.
        if (FacadeApplication.isUiThread()) {
            if (!folderTree.getTree().isDisposed())
                folderTree.updateItems(remote, paths, invalidate, recursive, renderOnly);
        }

        else
            FacadeApplication.asyncExecWidget(folderTree.getTree(), new FoldersRefreshTask(this, remote, paths, invalidate,
                    recursive, renderOnly));
    }

    /**
     * This method creates the menu of the split button.
     */
    private void buildSplitMenu(SplitButton splitButton) {
        // the menu
        final Menu menu = new Menu(getShell(), SWT.POP_UP);
        // The menu's parent is the shell, not this pane, so it would outlive the pane; this
        // listener ties its disposal to the pane's.
        addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                if (!menu.isDisposed())
                    menu.dispose();
            }
        });

        // menu entries referencing the pre-baked tasks:

        // folder
        MenuAction taskA = controller.getController().getActionFactory().getCreateFolderAction(folderTree);
        // Each entry follows the same pattern: a localized text, an icon only when the action
        // offers one and the layout is not compact, the obtained reference kept in iconSet, and a
        // listener that receives this pane and the action.
        MenuItem itemA = new MenuItem(menu, SWT.PUSH);
        itemA.setText(Messages.getString("AddSubMenu.Folder"));
        ImageSource icon1 = taskA.getDefaultMenu();
        if (icon1 != null && !compactLayout) {
            ImageRef ref = icon1.obtain();
            iconSet.add(ref);
            itemA.setImage(ref.getImage());
        }
        itemA.addSelectionListener(new FoldersActionAListener(this, taskA));

        // separator
        new MenuItem(menu, SWT.SEPARATOR);

        // backup
        final MenuAction taskB = controller.getController().getActionFactory().getBackupAction(folderTree);
        MenuItem itemB = new MenuItem(menu, SWT.PUSH);
        itemB.setText(Messages.getString("AddSubMenu.Backup"));
        ImageSource icon2 = taskB.getDefaultMenu();
        if (icon2 != null && !compactLayout) {
            ImageRef ref = icon2.obtain();
            iconSet.add(ref);
            itemB.setImage(ref.getImage());
        }
        itemB.addSelectionListener(new FoldersActionBListener(this, taskB));

        // sync
        final MenuAction taskC = controller.getController().getActionFactory().getAddSynchronizationAction(folderTree);
        final MenuItem itemC = new MenuItem(menu, SWT.PUSH);
        itemC.setText(Messages.getString("AddSubMenu.Sync"));
        ImageSource icon3 = taskC.getDefaultMenu();
        if (icon3 != null && !compactLayout) {
            ImageRef ref = icon3.obtain();
            iconSet.add(ref);
            itemC.setImage(ref.getImage());
        }
        itemC.addSelectionListener(new FoldersActionCListener(this, taskC));

        // separator
        new MenuItem(menu, SWT.SEPARATOR);

        // privateGroup
        MenuItem itemD = new MenuItem(menu, SWT.PUSH);
        itemD.setText(Messages.getString("AddSubMenu.PrivateGroup"));
        MenuAction taskD = controller.getController().getActionFactory().getGroupListAction(folderTree);
        ImageSource icon4 = taskD.getDefaultMenu();
        if (icon4 != null && !compactLayout) {
            ImageRef ref = icon4.obtain();
            iconSet.add(ref);
            itemD.setImage(ref.getImage());
        }
        itemD.addSelectionListener(new FoldersActionDListener(this, taskD));

        // publicGroup
        MenuItem itemE = new MenuItem(menu, SWT.PUSH);
        itemE.setText(Messages.getString("AddSubMenu.PublicGroup"));
        MenuAction taskE = controller.getController().getActionFactory().getGroupDetailsAction(folderTree);
        ImageSource icon5 = taskE.getDefaultMenu();
        if (icon5 != null && !compactLayout) {
            ImageRef ref = icon5.obtain();
            iconSet.add(ref);
            itemE.setImage(ref.getImage());
        }
        itemE.addSelectionListener(new FoldersActionEListener(this, taskE));

        // separator
        new MenuItem(menu, SWT.SEPARATOR);

        // business group
        MenuItem itemF = new MenuItem(menu, SWT.PUSH);
        itemF.setText(Messages.getString("AddSubMenu.BusinessGroup"));
        MenuAction taskF = controller.getController().getActionFactory().getAdminGroupAction(folderTree);
        ImageSource icon6 = taskF.getDefaultMenu();
        if (icon6 != null && !compactLayout) {
            ImageRef ref = icon6.obtain();
            iconSet.add(ref);
            itemF.setImage(ref.getImage());
        }
        itemF.addSelectionListener(new FoldersActionFListener(this, taskF));

        // company
        MenuItem itemG = new MenuItem(menu, SWT.PUSH);
        itemG.setText(Messages.getString("AddSubMenu.Company"));
        final MenuAction actionG = controller.getController().getActionFactory().getCompanyMenuItem(folderTree);
        ImageSource icon7 = actionG.getDefaultMenu();
        if (icon7 != null && !compactLayout) {
            ImageRef ref = icon7.obtain();
            iconSet.add(ref);
            itemG.setImage(ref.getImage());
        }
        itemG.addSelectionListener(new FoldersActionGListener(this, actionG));

        // The device entry exists only when devices are enabled, and unlike the other entries its
        // item and action are not handed to the split menu listener.
        if (FacadeApplication.isDevicesEnabled()) {
            // separator
            new MenuItem(menu, SWT.SEPARATOR);

            // connect new Device
            MenuAction actionH = controller.getController().getActionFactory().getAddDeviceAction(folderTree);
            MenuItem itemH = new MenuItem(menu, SWT.PUSH);
            itemH.setText(Messages.getString("AddSubMenu.Device"));
            ImageSource icon8 = actionH.getDefaultMenu();
            if (icon8 != null && !compactLayout) {
                ImageRef ref = icon8.obtain();
                iconSet.add(ref);
                itemH.setImage(ref.getImage());
            }
            itemH.addSelectionListener(new FoldersActionHListener(this, actionH));
        }

        // assign menu
        splitButton.addSplitButtonSelectionListener(new FoldersSplitMenuListener(this, itemA, taskA, itemB, taskB, itemC,
                taskC, itemD, taskD, itemE, taskE, itemF, taskF, itemG, actionG, splitButton, menu));
    }

    /**
     * Wraps the button in its own panel so the panel's margins can inset it and its background can
     * be forced onto the button.
     */
    private SplitButton createSplitButton(Composite parent, Color background) {
        // the actual button
        Composite splitPane = new Composite(parent, SWT.NONE);
        splitPane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        splitPane.setBackground(background);
        splitPane.setBackgroundMode(SWT.INHERIT_FORCE);

        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        // Expanded layout indents by 16; every other layout indents by 9, since both branches of
        // the compact test give 9.
        if (expandedLayout)
            layout.marginLeft = 16;
        else
            layout.marginLeft = (compactLayout) ? 9 : 9;
        layout.marginRight = layout.marginLeft;
        layout.marginHeight = 5;
        splitPane.setLayout(layout);

        // split button with hint to use full width
        boolean fullWidth = true;
        SplitButton splitButton = new SplitButton(splitPane, SWT.NONE, splitMenuEnabled, featureTreeColumn, fullWidth);

        // parameters
        GridData bd = new GridData(SWT.LEFT, SWT.CENTER, true, false);
        // The hint subtracts both margins from 150: expanded gives 150 - 16 - 16 = 118, any other
        // layout 150 - 9 - 9 = 132.
        bd.widthHint = 150 - layout.marginLeft - layout.marginRight;
        splitButton.setLayoutData(bd);

        // Leading spaces shift the left-aligned label text to the right.
        splitButton.setText("   " + Messages.getString("LanladexToolbar.New"));
        splitButton.setAlignment(SWT.LEFT);
        ((GridData) splitButton.getLayoutData()).heightHint = 30;

        return splitButton;
    }

    /**
     * Builds the tree as a FoldersRootSelection and attaches the rendering and input listeners;
     * several are added only under the column, resize or device features.
     */
    private CompanyTree createTree() {
        CompanyTree folderTree = new FoldersRootSelection(this, this, controller);

        // With the tree-column feature a single untitled column is added; the column resize
        // listener below exists only in that case.
        if (featureTreeColumn) {
            final TreeColumn column = new TreeColumn(folderTree.getTree(), SWT.LEFT);
            column.setText("");
        }

        // layout
        GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
        folderTree.getTree().setLayoutData(treeData);

        // subscribe for expand/collapse
        folderTree.getTree().addTreeListener(new FoldersTreeExpandListener(this));

        if (expandedLayout) {
            // Only the expanded layout tracks expand and collapse to adjust the scroll width.
            folderTree.getTree().addTreeListener(new TreeScrollWidthListener(this, folderTree));
        }
        // create paintlistener for folder-tree.
        folderTree.getTree().addPaintListener(new TreeRowPaintListener(this, folderTree));

        // In SWT's owner-draw scheme MeasureItem sets each row's size, working with the EraseItem
        // and PaintItem listeners below.
        folderTree.getTree().addListener(SWT.MeasureItem, new TreeRowMeasureListener(this, folderTree));

        if (featureTreeColumn) {
            folderTree.getTree().addListener(SWT.MouseDown, new FoldersContextMenuListener(this, folderTree));
        }

        // double click into the tree
        folderTree.getTree().addListener(SWT.MouseDoubleClick, new FoldersItemClickListener(this, folderTree));

        if (featureTreeColumn) {
            // workaround for vertical scrollbar to resize the name-column
            folderTree.getTree().addControlListener(new FolderColumnResizeListener(this, folderTree));
        }

        if (featureResizeListener) {
            folderTree.getTree().addControlListener(new FoldersPaneResizeAdapter(this, folderTree));
        }

        // custom item rendering
        folderTree.getTree().addListener(SWT.PaintItem, new FoldersPaneItemPainter(this, folderTree));

        // EraseItem fires before an item's background is drawn; the suppressor is registered in
        // every layout.
        folderTree.getTree().addListener(SWT.EraseItem, new FoldersPaneDetailSuppressor(this));

        // PaintItem listeners run in the order added. With devices enabled, the item painter is
        // followed by the roof count and text color painters; otherwise it is followed by
        // FolderItemPainter alone.
        if (FacadeApplication.isDevicesEnabled()) {
            // render roof count item
            folderTree.getTree().addListener(SWT.PaintItem, new FoldersPaneRoofCountPainter(this, folderTree));
            // set font colour
            folderTree.getTree().addListener(SWT.PaintItem, new FoldersPaneTextColorPainter(this));
            // register item
            folderTree.getTree().addListener(SWT.MouseUp, new FoldersPaneRegisterListener(this, folderTree));
            // register item again with wrong password
            folderTree.getTree().addListener(SWT.MouseUp, new FoldersPaneWrongPasswordListener(this, folderTree));

        } else {
            folderTree.getTree().addListener(SWT.PaintItem, new FolderItemPainter(this));
        }

        // create a menu on the tree
        final Menu menu = new Menu(getShell(), SWT.POP_UP);
        folderTree.getTree().setMenu(menu);

        // ensure context menu gets initialized
        folderTree.getTree().addMenuDetectListener(new FoldersMenuDetectListener(this, folderTree));

        // custom tooltip for folders tree
        new FoldersTooltipProvider(this, folderTree.getTree(), folderTree);

        return folderTree;
    }

    /**
     * A vertical scrollbar takes width from the client area, so a client area narrower than the
     * bounds is read as a visible scrollbar.
     */
    private boolean hasVerticalScrollbar(CompanyTree folderTree) {
        return folderTree.getTree().getClientArea().width != folderTree.getTree().getBounds().width;
    }

    /**
     * Always adds 12 to the scrollbar width: a 17-pixel scrollbar gives 29, no scrollbar gives 12.
     */
    private int getScrollbarWidth(CompanyTree folderTree) {
        if (hasVerticalScrollbar(folderTree)) {
            return folderTree.getTree().getVerticalBar().getSize().x + 12;
        } else
            return 0 + 12;
    }

    /**
     * prepare a context menu depending on the current selection
     */
    private void showContextMenu(CompanyTree folderTree) {
        // cleanup
        popupMenuHandler.clearMenu(folderTree.getTree().getMenu());

        // check selection
        if (folderTree.getTree().isDisposed() || folderTree.getTree().getSelection().length != 1) {
            return; // the user must select exactly one element.
        }

        Object data = folderTree.getTree().getSelection()[0].getData();

        // Anything but a FileTreeNode leaves the menu as cleared above, so it shows no entries;
        // the same holds for an empty or multiple selection.
        if (!(data instanceof FileTreeNode))
            return;

        FileTreeNode remoteNode = (FileTreeNode) data;
        FileSelection selection = new FileSelection(null, true, remoteNode);

        // fill the context menu
        popupMenuHandler.fillDynamicMenu(folderTree.getTree().getMenu(), new FolderItemAdapter(this, selection, data));
    }

    /**
     * No-op; this pane is refreshed through refreshView, invalidate and updateState instead.
     */
    @Override
    public void refresh2() {
    }

    public NavigationState getTreeModel() {
        return controller.getController().getBrowserState();
    }

    @Override
    public void showPath(HomeSection treeContext, Stack<RemoteNode> path) {
        // The tree is checked first because SWT widgets throw once disposed.
        if (folderTree.getTree().isDisposed())
            return;

        folderTree.selectPath(path, treeContext);
    }

    @Override
    public void refreshView() {
        refreshTree();
    }

    /**
     * refreshItems is skipped once the tree is disposed, so late refresh calls do nothing.
     */
    private void refreshTree() {
        if (!folderTree.getTree().isDisposed())
            folderTree.refreshItems();
    }

    @Override
    public Control getControl() {
        return this;
    }

    /**
     * Callback method used for the device update.
     */
    @Override
    public void run() {

        // refresh devices in the UI thread
        FacadeApplication.asyncExecWidget(folderTree.getTree(), new DeviceUpdateTask(this));

        // listen for state changes of the devices
        for (NasDevice nasDevice : this.controller.getController().getHost().getFacade().getRegistry().getDevices()) {
            // Registers this pane with every device from the registry so their changes reach
            // onFileEvent.
            nasDevice.addChangeListener(this);
        }
    }

    /**
     * Callback method used by the event listener.
     * Updates the devices if a writable device is not connected.
     */
    @Override
    public void onFileEvent(FileNode3 node, Category category, Object data) {

        // Only a device that is writable and not connected queues a DeviceUpdateTask; other events
        // and other nodes are ignored.
        if (node instanceof NasDevice) {
            // refresh devices in the UI thread
            if (((NasDevice) node).isWritable() && !((NasDevice) node).isConnected()) {
                FacadeApplication.asyncExecWidget(folderTree.getTree(), new DeviceUpdateTask(this));
            }
        }
    }

    /**
     * Handle internal resources.
     */
    @Override
    public void widgetDisposed(DisposeEvent e) {
        // The controller is disposed together with the view that registered itself as its
        // listener.
        controller.dispose();

        // fixed images
        for (ImageRef ref : iconSet) {
            if (ref != null) {
                // HashSet iteration reaches each distinct reference once; null entries are
                // skipped.
                ref.dispose();
                ref = null;
            }
        }
    }

    /**
     * Static accessors used by the listener and painter classes that receive this pane.
     */
    public static SearchPerspective getController(FoldersPane pane) {
        return pane.controller;
    }

    public static ThemeColors getTheme(FoldersPane pane) {
        return pane.theme;
    }

    public static int getIndentOffset() {
        return INDENT_OFFSET;
    }

    public static int getRowMargin() {
        return ROW_MARGIN;
    }

    /**
     * Exposes the scrollbar width plus the 12-pixel padding computed by getScrollbarWidth.
     */
    public static int getScrollbarWidthFor(FoldersPane pane, CompanyTree folderTree) {
        return pane.getScrollbarWidth(folderTree);
    }

    public static void showContextMenuFor(FoldersPane pane, CompanyTree folderTree) {
        pane.showContextMenu(folderTree);
    }

    /**
     * lastMenuEvent starts null and changes only through setLastMenuEvent.
     */
    public static MenuDetectEvent getLastMenuEvent(FoldersPane pane) {
        return pane.lastMenuEvent;
    }

    public static void setLastMenuEvent(FoldersPane pane, MenuDetectEvent event) {
        pane.lastMenuEvent = event;
    }

    /**
     * hoverRow starts at 0 and changes only through setHoverRow.
     */
    public static int getHoverRow(FoldersPane pane) {
        return pane.hoverRow;
    }

    public static void setHoverRow(FoldersPane pane, int row) {
        pane.hoverRow = row;
    }

    public static void refreshTreeFor(FoldersPane pane) {
        pane.refreshTree();
    }

    /**
     * The fixed status icons are handed out as ImageRef while their disposal stays with this pane
     * through iconSet.
     */
    public static ImageRef getProgressIcon(FoldersPane pane) {
        return pane.progressIcon;
    }

    public static ImageRef getWaitIcon(FoldersPane pane) {
        return pane.waitIcon;
    }

    public static ImageRef getOkIcon(FoldersPane pane) {
        return pane.okIcon;
    }

    public static ImageRef getFilterIcon(FoldersPane pane) {
        return pane.filterIcon;
    }
}
