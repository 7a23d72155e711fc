/*
 * Shows a browser listing as a virtual SWT table, with a panel of relation prompts above it and a
 * panel of error and info messages below it. The constructor decodes the saved file-column order,
 * then buildUi creates the three areas and the columns. refreshTable rebuilds the row list from
 * the GroupTreeController's groups, and the SWT.SetData listener fills each item on demand through
 * fillFileItem, fillGroupItem and fillEmptyGroup. Column order, widths and indices live in maps
 * kept here and shared with the listener classes through the static accessors at the end. Row
 * nodes are reference-counted while listed, and icons are released in widgetDisposed.
 */
package com.lanladex.presentation.browser.detailsview;

import gnu.trove.list.array.TIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import app.ui.Role;
import app.ui.MenuAction;
import app.ui.FacadeApplication;
import app.ui.FileColumn;
import app.ui.GroupListView;
import app.ui.GroupTreeController;
import app.ui.ToggleSidebarAction;
import app.ui.BrowserContext;
import app.ui.ItemListBuilder;
import app.ui.ExclusionListBuilder;
import app.ui.FileSelection;
import app.ui.ErrorDetail2;
import app.ui.ErrorNode;
import app.ui.ListNode;
import app.ui.CheckState;
import app.ui.RelationNode;
import app.ui.IconFactory;
import app.ui.FileView;
import app.ui.TreeNode2;
import app.ui.SortOrder;
import app.ui.ViewMode;
import app.ui.WidgetFactory;
import app.ui.TypedAttribute;
import app.ui.ResourceNode;
import app.ui.ItemNode2;
import app.ui.CompanyEntity;
import app.ui.StorageNode;
import app.ui.AbstractLink;
import app.ui.FileNode2;
import app.ui.EntryNode;
import app.ui.Group2;
import app.ui.AbstractFileItem2;
import app.ui.FolderItem2;
import app.ui.Preferences;
import app.ui.NasDevice;
import app.ui.DetailsViewSelectionAdapter;
import app.ui.ColorCache;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.ItemResolver;
import app.ui.FileNode3;
import app.ui.ContentException;
import app.ui.MediaInfo;
import app.ui.ImageInfo;
import app.ui.TagMetadata;
import app.ui.ContextMenus;
import app.ui.RemoteNode;
import app.ui.DetailsDropTarget;
import app.ui.ColorDisposer;
import app.ui.RowPainter;
import app.ui.FocusListener2;
import app.ui.KeyListener3;
import app.ui.FavoriteClickListener;
import app.ui.LinkClickListener;
import app.ui.NavigationMouseListener;
import app.ui.SelectionTargetProvider;
import app.ui.DetailsDropTarget2;
import app.ui.CursorTracker;
import app.ui.EmptyAreaDropTarget;
import app.ui.ScrollWheelListener;
import app.ui.HoverTracker;
import app.ui.EmptyAreaClickListener;
import app.ui.CellHitTester;
import app.ui.SelectionInfoProvider;
import app.ui.TargetSelectionAdapter;
import app.ui.FirstActionSelectionListener;
import app.ui.SecondActionSelectionListener;
import app.ui.ThirdActionSelectionListener;
import app.ui.ImageDisposeListener;
import app.ui.DetailsViewResizeListener;
import app.ui.ErrorIconClickListener;
import app.ui.ColumnMenuListener;
import app.ui.MenuDisposeListener2;
import app.ui.DetailsSelectionListener;
import app.ui.SelectionTrackingListener;
import app.ui.IconColumnMeasureListener;
import app.ui.PaintDetailFilter;
import app.ui.ColumnDefinition;
import app.ui.FolderUtils;
import app.ui.UnknownRoleException;
import app.ui.ElementKey;
import app.ui.FileTypes;
import app.ui.Formatter;
import app.ui.Messages;
import app.ui.WidgetDisposeHandler;
import app.ui.LabelClickListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements GroupListView, so invalidate, reloadView, updateDocuments and the related methods are
 * the entry points the controller calls. It listens for its own disposal to release the images and
 * row references it holds.
 */
public class DetailsView extends Composite implements GroupListView, DisposeListener {

    /**
     * Shared with helper classes through getLog.
     */
    private static final Logger log = LoggerFactory.getLogger(DetailsView.class);

    /**
     * Both layout flags are read once, when the class is initialized, so a later change to the
     * preference level does not reach views created afterwards. At level 0 only compactLayout is
     * true, at level 1 only expandedLayout is true, and at any other level both are false.
     */
    private static final boolean compactLayout = FacadeApplication.getService(Preferences.class).getLevel() == 0;
    private static final boolean expandedLayout = FacadeApplication.getService(Preferences.class).getLevel() == 1;

    /**
     * Platform flags, also read once. They only pick between the two offsets in rowHeightOffset.
     */
    private static final boolean compactFlag = FacadeApplication.getService(Preferences.class).isWindowsXp();
    private static final boolean expandedFlag = FacadeApplication.getService(Preferences.class).isLinuxPlatform();

    /**
     * Worked cases: compact with compactFlag gives -8 and compact without it gives -7; expanded
     * with expandedFlag gives -8 and expanded without it gives -7; any other level gives -6. The
     * value is exposed through getRowHeightOffset.
     */
    private static final int rowHeightOffset = compactLayout ?
            (compactFlag ? -8 : -7) : expandedLayout ?
            (expandedFlag ? -8 : -7) : -6;

    private final ContextMenus menuProvider;
    private final ColorCache colorScheme;
    /**
     * Taken from browserModel.getController() in the constructor. It supplies the settings that
     * hold the saved column order and the action factory.
     */
    private final BrowserContext listingModel;
    /**
     * Created in buildTable. It is virtual, so item contents are supplied lazily on SetData.
     */
    private org.eclipse.swt.widgets.Table table;
    private final GroupTreeController browserModel;

    /**
     * Row indices that removeItemRows may clear one by one. This class only reads and clears the
     * set; it is shared through getRowSet. It is emptied on every refreshTable because row indices
     * change then.
     */
    private final Set<Integer> dirtyRowIndices = new HashSet<Integer>();
    /**
     * Links each sort order to its header column for applySortIndicator. removeColumn drops the
     * entry of a removed column; the map is shared through getColumnsBySortKey.
     */
    private final Map<SortOrder, TableColumn> columnsBySortKey = new HashMap<SortOrder, TableColumn>();

    private org.eclipse.swt.widgets.Composite infoPanel;

    /**
     * Each ImageRef field from here through filterStatusIcon is obtained when the view is
     * constructed and released once in widgetDisposed.
     */
    private ImageRef favoriteIcon = IconFactory.getFilledStar().obtain();

    private ImageRef favoriteOnIcon = IconFactory.getStarIcon(true).obtain();
    private ImageRef favoriteOffIcon = IconFactory.getStarIcon(false).obtain();

    private ImageRef newsHeaderIcon = new ResourceIcon("NEWSTYLE/ribbon_16.png").obtain();
    private ImageRef newsActiveIcon = new ResourceIcon("misc/Fz_News.png").obtain();
    private ImageRef commentsIcon = new ResourceIcon("misc/Fz_Comment.png").obtain();
    private ImageRef uploadIcon = new ResourceIcon("misc/upload.png").obtain();
    private ImageRef downloadIcon = new ResourceIcon("misc/download.png").obtain();

    private ImageRef tickIcon = new ResourceIcon("misc/tick.png").obtain();

    private ImageRef plus18Icon = new ResourceIcon("misc/18plus_tiny.png").obtain();
    private ImageRef emptyIcon = new ResourceIcon("misc/empty.png").obtain();
    private ImageRef trashIcon = new ResourceIcon("trash/trash_tiny.png").obtain();

    private ImageRef linkIcon = new ResourceIcon("link_tiny.png").obtain();
    private ImageRef deleteIcon = new ResourceIcon("misc/delete.png").obtain();

    private ImageRef okStatusIcon = new ResourceIcon("filestatus/8_ok.png").obtain();
    private ImageRef progressStatusIcon = new ResourceIcon("filestatus/8_progress.png").obtain();
    private ImageRef waitStatusIcon = new ResourceIcon("filestatus/8_wait.png").obtain();

    private ImageRef filterStatusIcon = new ResourceIcon("filestatus/8_filter.png").obtain();

    /**
     * Widths for the file view and the folder view, chosen by getWidthMap. They are kept in tenths
     * of a pixel: distributeWidths scales the available width by 10, and applyColumnWidths divides
     * by 10 before setting a column.
     */
    private final Map<FileColumn, Integer> fileColumnWidths = new HashMap<FileColumn, Integer>();
    private final Map<FileColumn, Integer> folderColumnWidths = new HashMap<FileColumn, Integer>();
    /**
     * Per-column minimums on the same tenths scale, applied by adjustColumnWidth. Columns in
     * fixedColumns are left out of redistribution and out of applyColumnWidths.
     */
    private final Map<FileColumn, Integer> minColumnWidths = new HashMap<FileColumn, Integer>();
    private final Set<FileColumn> fixedColumns = new HashSet<FileColumn>();

    /**
     * Set in createColumnSpecs to the wider of "100%" and the upload-waiting text. The upload and
     * download columns are 10 pixels wider than this.
     */
    private int percentColumnWidth;
    /**
     * Stays null when the preference level is 1, because buildTable only creates it at other
     * levels.
     */
    private Cursor linkCursor;
    /**
     * Back and forward actions built in the constructor and handed out through the two getters.
     */
    private MenuAction primaryCommand;
    private MenuAction secondaryCommand;

    /**
     * One entry per table row. A null entry marks a group headline row; each non-null node holds a
     * reference taken in refreshTable and given back when it leaves the list or the view is
     * disposed.
     */
    private List<ListNode> rows;
    private org.eclipse.swt.widgets.Composite groupPanel;

    /**
     * Used when the file view's order is empty or fails hasValidColumns.
     */
    private final List<FileColumn> defaultFileColumns = Collections.unmodifiableList(
            new ArrayList<FileColumn>(Arrays.asList(
                    FileColumn.NAME,
                    FileColumn.SIZE,
                    FileColumn.TYPE,
                    FileColumn.FAVORITE,
                    FileColumn.UPLOAD,
                    FileColumn.DOWNLOAD
            ))
    );

    /**
     * The folder view starts from this order, and it is the fallback when the folder order is
     * empty or invalid.
     */
    private final List<FileColumn> defaultFolderColumns = Collections.unmodifiableList(
            new ArrayList<FileColumn>(Arrays.asList(
                    FileColumn.NAME,
                    FileColumn.SIZE,
                    FileColumn.TYPE,
                    FileColumn.MODIFICATION_DATE
            ))
    );

    /**
     * Holds the same columns as defaultFolderColumns and is exposed through getFallbackColumns.
     */
    private final List<FileColumn> fallbackColumns = Collections.unmodifiableList(
            new ArrayList<FileColumn>(Arrays.asList(
                    FileColumn.NAME,
                    FileColumn.SIZE,
                    FileColumn.TYPE,
                    FileColumn.MODIFICATION_DATE
            ))
    );

    /**
     * Current display order for each view kind. Only the file order is persisted, as a byte array
     * of FileColumn ordinals.
     */
    private List<FileColumn> fileColumnOrder;
    private List<FileColumn> folderColumnOrder;

    /**
     * Columns that hasValidColumns accepts in a saved order. OWNER has a spec but is not in this
     * set, so an order that contains OWNER is replaced by the defaults in applyColumns.
     */
    private final Set<FileColumn> knownColumns = new HashSet<FileColumn>(Arrays.asList(
            FileColumn.NAME,
            FileColumn.SIZE,
            FileColumn.TYPE,
            FileColumn.MODIFICATION_DATE,
            FileColumn.FAVORITE,
            FileColumn.COMMENTS,
            FileColumn.UPLOAD,
            FileColumn.DOWNLOAD,
            FileColumn.NOTIFICATION,
            FileColumn.RESTRICTED,
            FileColumn.EXTRAS_APERTURE,
            FileColumn.EXTRAS_EXPOSURE,
            FileColumn.EXTRAS_ISO,
            FileColumn.EXTRAS_FOCAL_LENGTH,
            FileColumn.EXTRAS_MODEL,
            FileColumn.EXTRAS_LENS,
            FileColumn.EXTRAS_RESOLUTION,
            FileColumn.EXTRAS_TAKEN,
            FileColumn.EXTRAS_YEAR,
            FileColumn.EXTRAS_ARTIST,
            FileColumn.EXTRAS_ALBUM,
            FileColumn.EXTRAS_GENRE,
            FileColumn.INSERTION_DATE
    ));

    /**
     * Maps a column key to its table column index in creation order, not in display order.
     * getColumnWidth expects ColumnDefinition.addColumnTo to add the entry when it creates a
     * column, and removeColumn shifts the later indices down.
     */
    private final Map<FileColumn, Integer> columnIndices = new HashMap<FileColumn, Integer>();
    /**
     * One ColumnDefinition per column key, filled by createColumnSpecs and used whenever
     * applyColumns has to create a missing column.
     */
    private final Map<FileColumn, ColumnDefinition> columnSpecs = new HashMap<FileColumn, ColumnDefinition>();

    /**
     * Row window whose icons were last loaded. refreshVisibleImages moves it while scrolling and
     * releases the icons of rows that left it.
     */
    private int firstVisibleRow = 0;
    private int lastVisibleRow = 0;

    /**
     * The fields read by buildUi have to be set before it runs: buildTable calls applyColumns,
     * which asks browserModel for the view kind and reads fileColumnOrder.
     */
    public DetailsView(org.eclipse.swt.widgets.Composite parent, ColorCache colorScheme,
                       ContextMenus menuProvider, GroupTreeController browserModel) {
        super(parent, SWT.NONE);
        // Fills its parent's grid cell in both directions.
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.browserModel = browserModel;
        this.colorScheme = colorScheme;
        this.menuProvider = menuProvider;
        this.listingModel = browserModel.getController();
        rows = new ArrayList<ListNode>();

        // Zero margins and 1 pixel between the stacked group panel, table and info panel.
        final GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 1;
        setLayout(layout);

        // Each saved byte is matched against the FileColumn ordinals, the format written by
        // saveColumnOrder. A byte with no match is skipped, and a duplicate is kept here and later
        // rejected by hasValidColumns. For example, bytes {0, 2} decode to FileColumn.values()[0]
        // and FileColumn.values()[2]. With no saved data the order stays empty, and applyColumns
        // then uses defaultFileColumns.
        final byte[] preference = browserModel.getContext().getSettings().getData();
        final List<FileColumn> order = new ArrayList<FileColumn>();
        if (preference != null) {
            for (final byte columnKey : preference) {
                for (final FileColumn key : FileColumn.values()) {
                    // Matches when the ordinal equals the saved byte.
                    if (key.ordinal() - columnKey == 0) {
                        order.add(key);
                        break;
                    }
                }
            }
        }
        this.fileColumnOrder = order;
        // The folder order is never read from settings, because saveColumnOrder writes only the
        // file order.
        this.folderColumnOrder = defaultFolderColumns;

        this.primaryCommand = listingModel.getActionFactory().getBackAction(null);
        this.secondaryCommand = listingModel.getActionFactory().getForwardAction(null);

        // Builds the group panel, table and info panel. The table is filled at the end of
        // buildTable through refreshTable.
        buildUi(this);

        // Lets widgetDisposed release the icons, the cursor and the row references.
        addDisposeListener(this);
    }

    /**
     * Builds the column definitions, sizing most columns by measuring sample text in the table's
     * font, so it must run after the table exists. Text columns pass a header title. Icon columns
     * such as favorite, news, restricted, comments, upload and download pass a null title with a
     * label and a header image instead.
     */
    private void createColumnSpecs() {
        columnSpecs.put(FileColumn.NAME, new ColumnDefinition(this, FileColumn.NAME, false, 280, Messages.getString("DetailsView.Name"), null, null, -1, SortOrder.NAME, null));
        columnSpecs.put(FileColumn.SIZE, new ColumnDefinition(this, FileColumn.SIZE, false, 100, Messages.getString("DetailsView.Size"), null, null, SWT.RIGHT, SortOrder.SIZE, null));
        columnSpecs.put(FileColumn.TYPE, new ColumnDefinition(this, FileColumn.TYPE, false, 120, Messages.getString("DetailsView.Type"), null, null, -1, SortOrder.TYPE, null));

        // The GC is disposed at the end of this method once every width has been measured.
        final GC gc = new GC(table);
        // The modified column is wide enough for both a formatted sample timestamp (plus 10) and
        // its title, plus 15. For example, with a sample of 110 pixels and a title of 60, it is
        // max(120, 60) + 15 = 135.
        final int modifiedSampleWidth = gc.stringExtent(Formatter.formatDateTime(new Date(1671836400000L).getTime())).x + 10;
        final int modifiedTitleWidth = gc.stringExtent(Messages.getString("DetailsView.Modified")).x;
        columnSpecs.put(FileColumn.MODIFICATION_DATE, new ColumnDefinition(this, FileColumn.MODIFICATION_DATE, true, Math.max(modifiedSampleWidth, modifiedTitleWidth) + 15, Messages.getString("DetailsView.Modified"), null, null, -1, SortOrder.MODIFICATION_DATE, null));

        final int insertedSampleWidth = gc.stringExtent(Formatter.formatTimestamp(new Date(1671884520000L).getTime())).x + 10;
        final int insertedTitleWidth = gc.stringExtent(Messages.getString("DetailsView.InsertionDate")).x;
        columnSpecs.put(FileColumn.INSERTION_DATE, new ColumnDefinition(this, FileColumn.INSERTION_DATE, true, Math.max(insertedSampleWidth, insertedTitleWidth) + 15, Messages.getString("DetailsView.InsertionDate"), null, null, -1, SortOrder.INSERTION_DATE, null));

        // The three icon columns are 3 * 5 + 16 = 31 pixels wide in the compact layout and 2 * 5 +
        // 16 = 26 otherwise.
        columnSpecs.put(FileColumn.FAVORITE, new ColumnDefinition(this, FileColumn.FAVORITE, true, (compactLayout ? 3 : 2) * 5 + 16, null, Messages.getString("DetailsView.Favorite"), favoriteIcon.getImage(), SWT.LEFT, SortOrder.FAVORITE, null));
        columnSpecs.put(FileColumn.NOTIFICATION, new ColumnDefinition(this, FileColumn.NOTIFICATION, true, (compactLayout ? 3 : 2) * 5 + 16, null, Messages.getString("DetailsView.News"), newsHeaderIcon.getImage(), -1, SortOrder.NOTIFICATIONS, null));
        columnSpecs.put(FileColumn.RESTRICTED, new ColumnDefinition(this, FileColumn.RESTRICTED, true, (compactLayout ? 3 : 2) * 5 + 16, null, Messages.getString("DetailsView.Restricted"), plus18Icon.getImage(), -1, null, null));

        // Room for a three-digit count: if "999" measures 21 pixels the width is max(36, 28) = 36,
        // and narrow fonts still get 28.
        final int commentsSampleWidth = gc.stringExtent("999").x;
        columnSpecs.put(FileColumn.COMMENTS, new ColumnDefinition(this, FileColumn.COMMENTS, true, (Math.max(commentsSampleWidth + 15, 28)), null, Messages.getString("DetailsView.Comments"), commentsIcon.getImage(), -1, SortOrder.COMMENTS, null));

        // Kept in a field because it is also handed out through getPercentWidth.
        percentColumnWidth = Math.max(gc.stringExtent("100%").x, gc.stringExtent(Messages.getString("DetailsView.UpWaiting")).x);
        columnSpecs.put(FileColumn.UPLOAD, new ColumnDefinition(this, FileColumn.UPLOAD, true, percentColumnWidth + 10, null, Messages.getString("DetailsView.Upload"), uploadIcon.getImage(), -1, null, null));
        columnSpecs.put(FileColumn.DOWNLOAD, new ColumnDefinition(this, FileColumn.DOWNLOAD, true, percentColumnWidth + 10, null, Messages.getString("DetailsView.Download"), downloadIcon.getImage(), -1, null, null));

        // Each photo column takes the largest of its title width, a sample value width and a
        // floor, plus 10. For ISO, a title of 25, a "102400" sample of 42 and a floor of 40 give
        // 52.
        final int apertureTitleWidth = gc.stringExtent(Messages.getString("ImageExtras.5")).x;
        columnSpecs.put(FileColumn.EXTRAS_APERTURE, new ColumnDefinition(this, FileColumn.EXTRAS_APERTURE, true, Math.max(apertureTitleWidth, 60) + 10, Messages.getString("ImageExtras.5"), null, null, -1, SortOrder.EXTRAS_APERTURE, null));
        final int exposureTitleWidth = gc.stringExtent(Messages.getString("ImageExtras.4")).x;
        final int exposureSampleWidth = gc.stringExtent("1/10000 sec").x;
        columnSpecs.put(FileColumn.EXTRAS_EXPOSURE, new ColumnDefinition(this, FileColumn.EXTRAS_EXPOSURE, true, Math.max(exposureTitleWidth, Math.max(exposureSampleWidth, 80)) + 10, Messages.getString("ImageExtras.4"), null, null, -1, SortOrder.EXTRAS_EXPOSURE, null));
        final int isoTitleWidth = gc.stringExtent(Messages.getString("ImageExtras.7")).x;
        final int isoSampleWidth = gc.stringExtent("102400").x;
        columnSpecs.put(FileColumn.EXTRAS_ISO, new ColumnDefinition(this, FileColumn.EXTRAS_ISO, true, Math.max(isoTitleWidth, Math.max(isoSampleWidth, 40)) + 10, Messages.getString("ImageExtras.7"), null, null, -1, SortOrder.EXTRAS_ISO, null));
        final int focalLengthTitleWidth = gc.stringExtent(Messages.getString("ImageExtras.6")).x;
        final int focalLengthSampleWidth = gc.stringExtent("2000.0 mm").x;
        columnSpecs.put(FileColumn.EXTRAS_FOCAL_LENGTH, new ColumnDefinition(this, FileColumn.EXTRAS_FOCAL_LENGTH, false, Math.max(focalLengthTitleWidth, Math.max(focalLengthSampleWidth, 60)) + 10, Messages.getString("ImageExtras.6"), null, null, -1, SortOrder.EXTRAS_FOCAL_LENGTH, null));
        columnSpecs.put(FileColumn.EXTRAS_MODEL, new ColumnDefinition(this, FileColumn.EXTRAS_MODEL, false, 120, Messages.getString("ImageExtras.3"), null, null, -1, SortOrder.EXTRAS_MODEL, null));
        columnSpecs.put(FileColumn.EXTRAS_LENS, new ColumnDefinition(this, FileColumn.EXTRAS_LENS, false, 130, Messages.getString("ImageExtras.9"), null, null, -1, SortOrder.EXTRAS_LENS, null));
        final int resolutionTitleWidth = gc.stringExtent(Messages.getString("ImageExtras.0")).x;
        final int resolutionSampleWidth = gc.stringExtent("99999x99999").x;
        columnSpecs.put(FileColumn.EXTRAS_RESOLUTION, new ColumnDefinition(this, FileColumn.EXTRAS_RESOLUTION, true, Math.max(resolutionTitleWidth, Math.max(resolutionSampleWidth, 80)) + 10, Messages.getString("ImageExtras.0"), null, null, -1, SortOrder.EXTRAS_RESOLUTION, null));
        // The taken column is sized from a timestamp formatted in the full date-time format, or
        // from its title if that is wider, plus 15.
        final int takenSampleWidth = gc.stringExtent(Formatter.formatFullDateTime(new Date(1).getTime())).x;
        final int takenTitleWidth = gc.stringExtent(Messages.getString("ImageExtras.2")).x;
        columnSpecs.put(FileColumn.EXTRAS_TAKEN, new ColumnDefinition(this, FileColumn.EXTRAS_TAKEN, true, Math.max(takenSampleWidth, takenTitleWidth) + 15, Messages.getString("ImageExtras.2"), null, null, -1, SortOrder.EXTRAS_TAKEN, null));

        final int yearTitleWidth = gc.stringExtent(Messages.getString("MusicExtras.4")).x;
        final int yearSampleWidth = gc.stringExtent("2000").x;
        // The year column uses a fixed 80 pixels.
        columnSpecs.put(FileColumn.EXTRAS_YEAR, new ColumnDefinition(this, FileColumn.EXTRAS_YEAR, true, 80, Messages.getString("MusicExtras.4"), null, null, -1, SortOrder.EXTRAS_YEAR, null));
        columnSpecs.put(FileColumn.EXTRAS_ARTIST, new ColumnDefinition(this, FileColumn.EXTRAS_ARTIST, false, 150, Messages.getString("MusicExtras.2"), null, null, -1, SortOrder.EXTRAS_ARTIST, null));
        columnSpecs.put(FileColumn.EXTRAS_ALBUM, new ColumnDefinition(this, FileColumn.EXTRAS_ALBUM, false, 180, Messages.getString("MusicExtras.3"), null, null, -1, SortOrder.EXTRAS_ALBUM, null));
        columnSpecs.put(FileColumn.EXTRAS_GENRE, new ColumnDefinition(this, FileColumn.EXTRAS_GENRE, false, 140, Messages.getString("MusicExtras.5"), null, null, -1, SortOrder.EXTRAS_GENRE, null));

        columnSpecs.put(FileColumn.OWNER, new ColumnDefinition(this, FileColumn.OWNER, false, 70, Messages.getString("DetailsView.Owner"), null, null, -1, null, null));
        gc.dispose();

    }

    /**
     * Children are created in top-to-bottom order, because the GridLayout of this composite places
     * them in creation order. The sidebar toggle is then attached to the table as an anchor label.
     */
    private void buildUi(org.eclipse.swt.widgets.Composite parent) {
        buildGroupPanel(parent);
        buildTable(parent);
        buildInfoPanel(parent);
        MenuAction rh = new ToggleSidebarAction().bindContext(listingModel, null);
        WidgetFactory.addAnchorLabel(table, rh, rh.getCommandName(), listingModel.getListener2(), false, SWT.LEFT);
    }

    /**
     * White background, which INHERIT_DEFAULT passes on to the relation panels added later. The
     * panel stays hidden until refreshGroupPanel finds a relation to show.
     */
    private void buildGroupPanel(org.eclipse.swt.widgets.Composite parent) {
        groupPanel = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
        groupPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        groupPanel.setBackground(groupPanel.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        groupPanel.setBackgroundMode(SWT.INHERIT_DEFAULT);
        final GridLayout layout = new GridLayout();
        groupPanel.setLayout(layout);
    }

    /**
     * Two columns: an icon or an empty label first, then the message. INHERIT_FORCE pushes the
     * theme's info background onto every child, including links and labels.
     */
    private void buildInfoPanel(org.eclipse.swt.widgets.Composite parent) {
        infoPanel = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
        infoPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        infoPanel.setBackground(FacadeApplication.getRootApp().getTheme().getInfoBackground());
        infoPanel.setBackgroundMode(SWT.INHERIT_FORCE);
        final GridLayout layout = new GridLayout(2, false);
        infoPanel.setLayout(layout);
        new DetailsDropTarget(this, infoPanel);
    }

    /**
     * Acts only in the expanded layout, where it attaches an EmptyAreaDropTarget to the given
     * control.
     */
    private void attachFocusHelper(Control control) {
        if (expandedLayout) {
            new EmptyAreaDropTarget(this, control);
        }
    }

    /**
     * Raises a width to its stored minimum, if there is one. For example, a minimum of 3000 turns
     * 2500 into 3000, and a column with no minimum keeps its width.
     */
    private int adjustColumnWidth(FileColumn key, int width) {
        int result = width;
        if (minColumnWidths.get(key) != null) {
            result = Math.max(minColumnWidths.get(key), width);
        }
        return result;
    }

    /**
     * Scales the flexible columns so they share the space left after the fixed ones, all in tenths
     * of a pixel. For example, availableWidth 500 gives 5000; with fixed columns summing to 600
     * the target is 4400. NAME at 2800 and TYPE at 1200 (total 4000) become 2800 * 4400 / 4000 =
     * 3080 and 1320, each then clamped to its minimum. The flexible total is summed from clamped
     * widths, while each share is computed from the stored value.
     */
    private void distributeWidths(int availableWidth) {
        int flexibleTotal = 0;
        int fixedTotal = 0;
        final Map<FileColumn, Integer> widthMap = getWidthMap();
        for (final Entry<FileColumn, Integer> entry : widthMap.entrySet()) {
            final int width = entry.getValue();
            if (fixedColumns.contains(entry.getKey())) {
                fixedTotal += adjustColumnWidth(entry.getKey(), width);
            } else {
                flexibleTotal += adjustColumnWidth(entry.getKey(), width);
            }
        }
        final int targetWidth = availableWidth * 10 - fixedTotal;
        for (final Entry<FileColumn, Integer> entry : widthMap.entrySet()) {
            if (!fixedColumns.contains(entry.getKey())) {
                final int newWidth = entry.getValue() * targetWidth / flexibleTotal;
                entry.setValue(adjustColumnWidth(entry.getKey(), newWidth));
            }
        }
    }

    /**
     * Pushes the stored flexible widths into the table, converting tenths to pixels (3080 becomes
     * 308). A column absent from the table is skipped.
     */
    private void applyColumnWidths() {
        final Map<FileColumn, Integer> widthMap = getWidthMap();
        for (final Entry<FileColumn, Integer> entry : widthMap.entrySet()) {
            if (!fixedColumns.contains(entry.getKey())) {
                final int index = findColumnIndex(entry.getKey());
                if (index != -1) {
                    table.getColumn(index).setWidth(entry.getValue() / 10);
                }
            }
        }
    }

    /**
     * Client width of the parent, less the table trim and one vertical scroll bar width. When the
     * table's preferred height exceeds the client height plus the header height, the bar width is
     * subtracted once more. For example, 800 - 4 - 17 = 779, or 762 when the rows overflow.
     */
    private int computeAvailableWidth() {
        final Rectangle area = table.getParent().getClientArea();
        final Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        final ScrollBar verticalBar = table.getVerticalBar();
        int width = area.width - table.computeTrim(0, 0, 0, 0).width - verticalBar.getSize().x;
        if (preferredSize.y > area.height + table.getHeaderHeight()) {
            final Point vBarSize = verticalBar.getSize();
            width -= vBarSize.x;
        }
        return width;
    }

    /**
     * Reads the display order after the user drags columns and makes it the current order for the
     * active view kind. A column without a "property" key is identified by reverse lookup in the
     * index map, skipping keys already taken. The result is persisted for the file view only.
     */
    private void readColumnOrder() {
        final List<FileColumn> newOrder = new ArrayList<FileColumn>();
        for (final int index : table.getColumnOrder()) {
            final FileColumn column = (FileColumn) table.getColumn(index).getData("property");
            if (column == null) {
                for (final Entry<FileColumn, Integer> entry : getColumnIndexMap().entrySet()) {
                    if (entry.getValue() == index && !newOrder.contains(entry.getKey())) {
                        newOrder.add(entry.getKey());
                        break;
                    }
                }
            } else {
                newOrder.add(column);
            }
        }

        if (isFolderView()) {
            this.folderColumnOrder = newOrder;
        } else {
            this.fileColumnOrder = newOrder;
        }

        saveColumnOrder(newOrder);
    }

    /**
     * Only the file view's order is saved. Each column becomes one byte holding its ordinal, the
     * format the constructor decodes; for example, [NAME, SIZE] becomes {NAME.ordinal(),
     * SIZE.ordinal()}.
     */
    private void saveColumnOrder(List<FileColumn> columns) {
        if (!isFolderView()) {
            final byte[] columnOrdinals = new byte[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                columnOrdinals[i] = (byte) columns.get(i).ordinal();
            }
            listingModel.getSettings().setData(columnOrdinals);
        }
    }

    /**
     * Returns the table column index for key, not a width. When the column does not exist yet, it
     * is created from its spec and the index is read again; applyColumns relies on this to add new
     * columns.
     */
    private int getColumnWidth(FileColumn key) {
        Integer width = getColumnIndexMap().get(key);
        if (width == null) {
            final ColumnDefinition spec = columnSpecs.get(key);
            ColumnDefinition.addColumnTo(spec, table);
            width = getColumnIndexMap().get(key);
        }
        return width;
    }

    /**
     * Returns -1 when the column is not currently in the table. Every fill method checks for -1
     * before writing a cell.
     */
    private int findColumnIndex(FileColumn key) {
        final Integer index = getColumnIndexMap().get(key);
        return index == null ? -1 : index;
    }

    /**
     * The folder view and the file view keep separate width maps, chosen by isFolderView.
     */
    private Map<FileColumn, Integer> getWidthMap() {
        return isFolderView() ? folderColumnWidths : fileColumnWidths;
    }

    /**
     * A single index map serves both view kinds, because applyColumns removes and adds columns so
     * the table matches whichever order is active.
     */
    private Map<FileColumn, Integer> getColumnIndexMap() {
        return this.columnIndices;
    }

    /**
     * Disposes the table column tagged with key and drops it from the index, width, minimum, fixed
     * and sort maps. SWT renumbers the remaining columns after a dispose, so indices above the
     * removed one are shifted down. For example, with NAME 0, SIZE 1, TYPE 2 and DATE 3, removing
     * TYPE leaves DATE at 2.
     */
    private void removeColumn(FileColumn key) {
        int removedIndex = -1;
        for (int index = 0; index < table.getColumnCount(); index++) {
            final FileColumn columnKey = (FileColumn) table.getColumn(index).getData("property");
            if (columnKey == key) {
                table.getColumn(index).dispose();
                getColumnIndexMap().remove(columnKey);
                getWidthMap().remove(columnKey);
                minColumnWidths.remove(columnKey);
                fixedColumns.remove(columnKey);
                // The column's sort order, if it has one, also keys it in columnsBySortKey.
                final SortOrder comparator = ColumnDefinition.getComparator(columnSpecs.get(columnKey));
                if (comparator != null) {
                    columnsBySortKey.remove(comparator);
                }
                removedIndex = index;
            }
        }
        for (final Entry<FileColumn, Integer> entry : getColumnIndexMap().entrySet()) {
            if (entry.getValue() > removedIndex) {
                entry.setValue(entry.getValue() - 1);
            }
        }
    }

    /**
     * Returns false if the order contains a duplicate or an unknown column.
     */
    private boolean hasValidColumns(List<FileColumn> columnOrder) {
        final Set<FileColumn> seenColumns = new HashSet<FileColumn>();
        for (final FileColumn key : columnOrder) {
            if (seenColumns.contains(key)) {
                return false;
            }
            if (!knownColumns.contains(key)) {
                return false;
            }
            seenColumns.add(key);
        }
        return true;
    }

    /**
     * Makes the table's columns match the active order: it drops columns not in the order, creates
     * missing ones, and sets the display order. An empty order, or one with a duplicate or an
     * unknown column, is replaced by the view's defaults and saved. For example, a file order
     * [NAME, OWNER] fails because OWNER is not known, so defaultFileColumns is used. The final
     * order is stored back and saved again.
     */
    private void applyColumns() {
        List<FileColumn> currentOrder;
        if (isFolderView()) {
            currentOrder = this.folderColumnOrder;
        } else {
            currentOrder = this.fileColumnOrder;
        }
        if (currentOrder.isEmpty() || !hasValidColumns(currentOrder)) {
            if (isFolderView()) {
                currentOrder = new ArrayList<FileColumn>(defaultFolderColumns);
            } else {
                currentOrder = new ArrayList<FileColumn>(defaultFileColumns);
            }
            saveColumnOrder(currentOrder);
            // Cleared so the virtual items are fetched again for the new column set.
            table.clearAll();
        }
        final List<FileColumn> columnsToKeep = new ArrayList<FileColumn>(currentOrder);
        // getColumns returns an array, so columns can be disposed while looping over it.
        for (final TableColumn column : table.getColumns()) {
            final FileColumn columnKey = (FileColumn) column.getData("property");
            if (!columnsToKeep.contains(columnKey)) {
                removeColumn(columnKey);
            }
        }
        // Collects creation indices in display order, creating missing columns on the way.
        // setColumnOrder needs exactly one entry per existing column, which holds because every
        // column outside the order was removed above.
        final List<Integer> newOrder = new ArrayList<Integer>();
        for (final FileColumn columnKey : columnsToKeep) {
            newOrder.add(getColumnWidth(columnKey));
        }
        final int[] orderArray = new int[newOrder.size()];
        for (int i = 0; i < newOrder.size(); i++) {
            orderArray[i] = newOrder.get(i);
        }
        table.setColumnOrder(orderArray);
        if (isFolderView()) {
            this.folderColumnOrder = columnsToKeep;
        } else {
            this.fileColumnOrder = columnsToKeep;
        }
        saveColumnOrder(columnsToKeep);
    }

    /**
     * The view spec decides between folder columns and file columns: an ItemNode2 spec means the
     * folder view.
     */
    private boolean isFolderView() {
        return browserModel.getViewSpec() instanceof ItemNode2;
    }

    /**
     * Reads the key stored as "property" on the column at that index. It returns null for an index
     * outside the table or a column without a key.
     */
    private FileColumn getColumnKeyAt(int columnIndex) {
        if (columnIndex >= 0 && columnIndex < table.getColumnCount()) {
            try {
                final Object property = table.getColumn(columnIndex).getData("property");
                return (FileColumn) property;
            } catch (final NullPointerException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the row icon for the first column, loading and caching it on the item under "image".
     * A scroll since the last call first releases the icons of rows that left the window. Group
     * rows and a disposed view give null. A blocked entry gets the delete icon, and a non-editable
     * one gets the disabled variant. Icons larger than 16 pixels are scaled to fit a 16-pixel box
     * keeping their ratio: 32x24 uses scale 2 and becomes 16x12. The scaled copy is owned by the
     * item under "img.dispose".
     */
    private Image getItemImage(TableItem item) {
        if (firstVisibleRow != getFirstVisibleIndex()) {
            refreshVisibleImages();
        }
        final ListNode file = (ListNode) item.getData("file");
        if (file == null || isDisposed()) {
            return null;
        }
        Image image = (Image) item.getData("image");
        if (image != null && !image.isDisposed()) {
            return image;
        }
        disposeItemImage(item);
        image = null;
        boolean blocked = false;
        try {
            // If the blocked state cannot be read, the entry is treated as not blocked.
            blocked = file.getFileEntry().isBlocked();
        } catch (final ContentException e) {
        }
        if (blocked) {
            image = deleteIcon.getImage();
        } else {
            final ImageRef ref = file.getIcon();
            if (ref != null) {
                image = file.isEditable() ? ref.getImage() : ref.getDisabledImage();
                if (image != null) {
                    final Rectangle bounds = image.getBounds();
                    if (bounds.height > 16 || bounds.width > 16) {
                        try {
                            // The scale is at least 1 and each side at least 1 pixel. For example,
                            // 20x8 uses scale 1.25 and becomes 16x6.
                            final float scale = Math.max(Math.max(bounds.height / 16f, bounds.width / 16f), 1f);
                            final float modifiedWidth = bounds.width / scale;
                            final float modifiedHeight = bounds.height / scale;
                            final Image scaledImage = new Image(image.getDevice(), image.getImageData().scaledTo(Math.max(1, (int) modifiedWidth), Math.max(1, (int) modifiedHeight)));
                            image = scaledImage;
                            item.setData("img.dispose", scaledImage);
                        } catch (final Exception e) {
                            // If scaling fails, the row is drawn with no icon, and null is cached.
                            image = null;
                        }
                    }
                }
            }
        }
        item.setData("image", image);
        return image;
    }

    /**
     * Disposes only the scaled copy made in getItemImage. Images obtained from ImageRef are not
     * disposed here, because their refs own them.
     */
    protected void disposeItemImage(final TableItem item) {
        if (item.getData("img.dispose") != null) {
            final Image image = (Image) item.getData("img.dispose");
            if (!image.isDisposed()) {
                image.dispose();
            }
            item.setData("img.dispose", null);
        }
    }

    /**
     * Releases icons for rows that scrolled out of the window, then moves the window. Its length
     * is the number of rows that fit plus 2. For example, a client height of 420, a header of 20
     * and rows of 20 give 20 + 2 = 22. Scrolling down releases rows from the old first row to the
     * new first row. Scrolling up releases rows from the end of the new window to the old last
     * row, capped at the last row.
     */
    private void refreshVisibleImages() {
        final Rectangle clientArea = table.getClientArea();
        final int itemHeight = table.getItemHeight();
        final int headerHeight = table.getHeaderHeight();
        final int numVisible = (clientArea.height - headerHeight) / Math.max(1, itemHeight) + 2;
        final int startIndex = getFirstVisibleIndex();
        for (int index = firstVisibleRow; index < startIndex; index++) {
            final ListNode f = rows.get(index);
            if (f != null) {
                f.resetIcon();
            }
            final TableItem item = table.getItem(index);
            item.setData("image", null);
            disposeItemImage(item);
        }
        final int maxIndex = Math.min(lastVisibleRow, rows.size() - 1);
        for (int index = startIndex + numVisible; index < maxIndex; index++) {
            final ListNode f = rows.get(index);
            if (f != null) {
                f.resetIcon();
            }
            final TableItem item = table.getItem(index);
            item.setData("image", null);
            disposeItemImage(item);
        }
        firstVisibleRow = startIndex;
        lastVisibleRow = startIndex + numVisible;
    }

    /**
     * The row above the top one, clamped to [0, rows.size() - 1]. A top index of 0, or an empty
     * row list, gives 0.
     */
    private int getFirstVisibleIndex() {
        return Math.max(Math.min(table.getTopIndex() - 1, rows.size() - 1), 0);
    }

    /**
     * The table is virtual: its items are filled on SWT.SetData by SelectionTrackingListener, and
     * drawn by the measure, erase and paint listeners. Column specs need the table for measuring,
     * so they are built after it. Columns are applied before the header is shown, and the rows are
     * loaded by refreshTable once every listener is in place.
     */
    private void buildTable(org.eclipse.swt.widgets.Composite parent) {
        table = WidgetFactory.createTable(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL | SWT.MULTI);
        table.setToolTipText("");
        createColumnSpecs();
        parent.addControlListener(new DetailsViewResizeListener(this));
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        applyColumns();
        table.setHeaderVisible(true);
        final Menu bodyMenu = menuProvider.createMenu(getShell());
        final org.eclipse.swt.widgets.Menu headerMenu = new org.eclipse.swt.widgets.Menu(table.getShell(), SWT.POP_UP);
        table.addListener(SWT.MenuDetect, new ColumnMenuListener(this, headerMenu, bodyMenu));
        table.addDisposeListener(new MenuDisposeListener2(this, headerMenu, bodyMenu));
        table.addSelectionListener(new DetailsSelectionListener(this));
        table.addListener(SWT.SetData, new SelectionTrackingListener(this));
        table.addListener(SWT.MeasureItem, new IconColumnMeasureListener(this));
        table.addListener(SWT.EraseItem, new PaintDetailFilter(this));
        // Two shades are derived from the widget background for RowPainter. For a channel of 240,
        // dividing by 1.08 gives 222, and lighten with factor 1.5 gives 245. Both colors are
        // handed to ColorDisposer for the table's disposal.
        final double factor = 1.08;
        final Color normalColor = table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        final Color lightColor = new Color(normalColor.getDevice(),
                (int) (normalColor.getRed() / factor),
                (int) (normalColor.getGreen() / factor),
                (int) (normalColor.getBlue() / factor));
        final double lightenFactor = 1.5;
        final Color subtleLight = new Color(normalColor.getDevice(),
                lighten(normalColor.getRed(), lightenFactor),
                lighten(normalColor.getGreen(), lightenFactor),
                lighten(normalColor.getBlue(), lightenFactor));
        table.addDisposeListener(new ColorDisposer(this, lightColor, subtleLight));
        table.addListener(SWT.PaintItem, new RowPainter(this, subtleLight, lightColor, normalColor));
        table.addFocusListener(new FocusListener2(this));
        table.addKeyListener(new KeyListener3(this));
        table.addMouseListener(new FavoriteClickListener(this));
        table.addMouseListener(new LinkClickListener(this));
        table.addMouseListener(new NavigationMouseListener(this));

        new SelectionTargetProvider(this, table);
        // A drop target that cannot be initialized is logged, and the table works without drop
        // support. Any other SWT error is rethrown.
        try {
            new DetailsDropTarget2(this, table, false);
        } catch (final SWTError e) {
            if (e.code == DND.ERROR_CANNOT_INIT_DROP) {
                log.error("", e);
            } else {
                throw e;
            }
        }
        final Display display = getDisplay();

        // The hand cursor and the hover and wheel tracking exist only when the preference level is
        // not 1; otherwise linkCursor stays null.
        if (FacadeApplication.getService(Preferences.class).getLevel() != 1) {
            linkCursor = new Cursor(display, SWT.CURSOR_HAND);
            final CursorTracker cursorTracker = new CursorTracker(this, display);
            table.addMouseWheelListener(new ScrollWheelListener(this, display, cursorTracker));
            table.addMouseMoveListener(new HoverTracker(this));
        }

        table.addMouseListener(new EmptyAreaClickListener(this));
        refreshTable();
        new CellHitTester(this, table);
        new SelectionInfoProvider(this, table);
    }

    /**
     * Shows the hand cursor over a row's link area or over the favorite cell of a file row, and
     * the view's own cursor anywhere else. The stored "link" rectangle is relative to the name
     * cell, so a copy is shifted by that cell's origin. For example, a link at x 20 in a name cell
     * starting at x 4 is tested at x 24. The copy keeps the stored rectangle unchanged.
     */
    private void updateCursor(Point point) {
        final TableItem item = table.getItem(point);
        boolean changeCursor = false;
        if (item != null) {
            Rectangle rect = (Rectangle) item.getData("link");
            if (rect != null) {
                final int colIndex = findColumnIndex(FileColumn.NAME);
                if (colIndex != -1) {
                    final Rectangle colRect = item.getBounds(colIndex);
                    rect = new Rectangle(rect.x, rect.y, rect.width, rect.height);
                    rect.x += colRect.x;
                    rect.y += colRect.y;
                }
            }
            changeCursor = (rect != null && rect.contains(point))
                    || item.getData("file") != null
                    && findColumnIndex(FileColumn.FAVORITE) != -1
                    && item.getBounds(findColumnIndex(FileColumn.FAVORITE)).contains(point);
            if (changeCursor) {
                // The cursor is set only when it differs, so mouse moves do not reset it again and
                // again.
                if (table.getCursor() != linkCursor) {
                    table.setCursor(linkCursor);
                }
                return;
            }
        }
        if (table.getCursor() != getCursor()) {
            table.setCursor(getCursor());
        }
    }

    /**
     * Moves a color channel toward 255 by dividing its distance from white. For example, 240 with
     * factor 1.5 gives 255 - 10 = 245, and 0 gives 255 - 170 = 85.
     */
    private int lighten(int color, double factor) {
        return 255 - (int) ((255 - color) / factor);
    }

    /**
     * Headline row for a group with no title object. It is marked as a group, and the file, group
     * and status data are cleared so click and paint code treats it as such.
     */
    private void fillEmptyGroup(final TableItem item) {
        int columnIndex = findColumnIndex(FileColumn.NAME);
        if (columnIndex != -1) {
            item.setText(columnIndex, Messages.getString("DetailsView.EmptyGroup"));
        }
        columnIndex = findColumnIndex(FileColumn.SIZE);
        if (columnIndex != -1) {
            item.setText(columnIndex, "");
        }
        item.setData("isGroup", true);
        item.setData("file", null);
        item.setData("group", null);
        item.setData("status", null);
    }

    /**
     * Headline row: the group title goes in the name column and its count label in the size
     * column. The group object is stored for the paint and click listeners.
     */
    private void fillGroupItem(final TableItem item, final ItemListBuilder group) {
        int columnIndex = findColumnIndex(FileColumn.NAME);
        if (columnIndex != -1) {
            item.setText(columnIndex, group.getGroupTitle());
        }
        columnIndex = findColumnIndex(FileColumn.SIZE);
        if (columnIndex != -1) {
            item.setText(columnIndex, group.getCountLabel());
        }
        item.setData("file", null);
        item.setData("isGroup", true);
        item.setData("group", group);
        item.setData("status", null);
    }

    /**
     * Fills one file row. An editable node, or an offline or recent NAS device, is drawn active:
     * folders in the link color and files in the default color. Anything else is drawn in the
     * muted color. Only columns present in the table are written. The cached icon and any scaled
     * copy are dropped at the end, so getItemImage loads the icon again for this node.
     */
    private void fillFileItem(final TableItem item, final ListNode file) {
        final boolean active = file.isEditable() || file.getItem() instanceof NasDevice && ((NasDevice) file.getItem()).isOfflineOrRecent();
        boolean isFolder = file.isFolderNode();
        if (active) {
            if (isFolder) {
                item.setForeground(colorScheme.getLinkColor());
            } else {
                item.setForeground(null);
            }
        } else {
            item.setForeground(colorScheme.getMutedColor());
        }
        int columnIndex = findColumnIndex(FileColumn.NAME);
        if (columnIndex != -1) {
            item.setText(columnIndex, file.getName());
        }
        columnIndex = findColumnIndex(FileColumn.SIZE);
        if (columnIndex != -1) {
            item.setText(columnIndex, getSizeText(file));
        }
        columnIndex = findColumnIndex(FileColumn.TYPE);
        if (columnIndex != -1) {
            item.setText(columnIndex, getTypeText(file));
        }
        columnIndex = findColumnIndex(FileColumn.MODIFICATION_DATE);
        if (columnIndex != -1) {
            item.setText(columnIndex, getModificationDateText(file));
        }
        columnIndex = findColumnIndex(FileColumn.INSERTION_DATE);
        if (columnIndex != -1) {
            item.setText(columnIndex, getInsertionDateText(file));
        }
        columnIndex = findColumnIndex(FileColumn.COMMENTS);
        if (columnIndex != -1) {
            item.setText(columnIndex, getCommentsText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_APERTURE);
        if (columnIndex != -1) {
            item.setText(columnIndex, getApertureText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_EXPOSURE);
        if (columnIndex != -1) {
            item.setText(columnIndex, getExposureText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_ISO);
        if (columnIndex != -1) {
            item.setText(columnIndex, getIsoText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_MODEL);
        if (columnIndex != -1) {
            item.setText(columnIndex, getModelText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_FOCAL_LENGTH);
        if (columnIndex != -1) {
            item.setText(columnIndex, getFocalLengthText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_LENS);
        if (columnIndex != -1) {
            item.setText(columnIndex, getLensText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_RESOLUTION);
        if (columnIndex != -1) {
            item.setText(columnIndex, getResolutionText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_TAKEN);
        if (columnIndex != -1) {
            item.setText(columnIndex, getTakenText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_YEAR);
        if (columnIndex != -1) {
            item.setText(columnIndex, getYearText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_ARTIST);
        if (columnIndex != -1) {
            item.setText(columnIndex, getArtistText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_ALBUM);
        if (columnIndex != -1) {
            item.setText(columnIndex, getAlbumText(file));
        }
        columnIndex = findColumnIndex(FileColumn.EXTRAS_GENRE);
        if (columnIndex != -1) {
            item.setText(columnIndex, getGenreText(file));
        }
        columnIndex = findColumnIndex(FileColumn.OWNER);
        if (columnIndex != -1) {
            item.setText(columnIndex, getOwnerText(file));
        }

        columnIndex = findColumnIndex(FileColumn.FAVORITE);
        if (columnIndex != -1) {
            item.setImage(columnIndex, isFavorite(file) ? favoriteOnIcon.getImage() : favoriteOffIcon.getImage());
        }

        columnIndex = findColumnIndex(FileColumn.NOTIFICATION);
        if (columnIndex != -1) {
            // In the compact layout a row without news shows no image; other layouts show the
            // empty placeholder icon. The restricted column below follows the same rule.
            item.setImage(columnIndex, hasNotification(file) ? newsActiveIcon.getImage() : compactLayout ? null : emptyIcon.getImage());
        }

        columnIndex = findColumnIndex(FileColumn.RESTRICTED);
        if (columnIndex != -1) {
            item.setImage(columnIndex, isRestricted(file) ? plus18Icon.getImage() : compactLayout ? null : emptyIcon.getImage());
        }
        // The item may have shown another node before, so its old icon and link area are cleared
        // before the new file and status data are stored.
        item.setData("image", null);
        disposeItemImage(item);
        item.setData("file", file);
        item.setData("isGroup", null);
        item.setData("group", null);
        item.setData("link", null);
        item.setData("status", file.getStatusOverlay());
        item.setData("fileStatus", file.getSyncStatus());
    }

    /**
     * Reads the offline flag of the local item; if the item cannot be loaded, the row counts as
     * not restricted.
     */
    private boolean isRestricted(ListNode file) {
        boolean isRestricted;
        try {
            isRestricted = file.getLocalItem().isOffline();
        } catch (final ContentException ex) {
            isRestricted = false;
        }
        return isRestricted;
    }

    private boolean hasNotification(ListNode file) {
        return file.getIconSet().hasNews();
    }

    /**
     * If the local item cannot be loaded, the row is shown as not a favorite.
     */
    private boolean isFavorite(ListNode file) {
        boolean isFavorite;
        try {
            isFavorite = file.getLocalItem().isFavorite();
        } catch (final ContentException ex) {
            isFavorite = false;
        }
        return isFavorite;
    }

    /**
     * Shows the count only when it is positive. Zero, or a failure to load the item, gives an
     * empty cell; for example, 3 gives "3".
     */
    private String getCommentsText(ListNode file) {
        int comments = -1;
        try {
            comments = file.getLocalItem().getCommentCount();
        } catch (final ContentException ex) {
        }
        if (comments > 0) {
            return Integer.toString(comments);
        }
        return "";
    }

    /**
     * ResourceNode: a storage node gives "", and a folder gives its item count unless the
     * selection model is active and has further entries, in which case it gives "". Other items
     * use their size formatted for the visible time. ItemResolver shows its formatted size,
     * RemoteNode its child count, and any other node "...". A ContentException also gives "...".
     */
    private String getSizeText(ListNode file) {
        String text = null;
        final FileNode3 node = file.getItem();
        try {
            if (node instanceof ResourceNode) {
                final AbstractFileItem2 item = file.getLocalItem();
                if (item instanceof StorageNode) {
                    text = "";
                } else if (item instanceof FolderItem2) {
                    if (browserModel.getSelectionModel().isActive() && browserModel.getSelectionModel().hasFurther()) {
                        text = "";
                    } else {
                        text = Messages.getString("DetailsView.NofItems", item.getSize());
                    }
                } else {
                    text = item.formatSize(browserModel.getSelectionModel().getVisibleTime());
                }
            } else if (node instanceof ItemResolver) {
                text = Formatter.formatSize(((ItemResolver) node).getSize());
            } else if (node instanceof RemoteNode) {
                text = Messages.getString("DetailsView.NofItems", ((RemoteNode) node).countChildren());
            } else {
                text = "...";
            }
        } catch (final ContentException ex) {
            text = "...";
        }
        return text;
    }

    /**
     * For resource nodes, the label comes from the local item's kind, with special labels for
     * groups, business groups, storage links and backup or sync folders. The path's extension is
     * then appended. ItemResolver and RemoteNode use FileTypes names, and any other node, or a
     * ContentException, gives "...".
     */
    private String getTypeText(ListNode file) {
        String text = null;
        Role u = null;
        final FileNode3 node = file.getItem();
        try {
            if (node instanceof ResourceNode) {
                final AbstractFileItem2 item = file.getLocalItem();
                final AbstractLink link = file.getFileEntry();
                if (item instanceof Group2) {
                    text = ((Group2) item).getTypeString();
                } else if (item instanceof CompanyEntity) {
                    text = Messages.getString("DetailsFacade.businessGroup");
                } else if (item instanceof StorageNode && link.getListener() instanceof TypedAttribute) {
                    try {
                        final FolderItem2 parent = browserModel.getViewSpec().getLegacyItem();
                        if (parent instanceof Group2) {
                            final Group2 g = (Group2) parent;
                            if (g.isNewSystem()) {
                                final ElementKey rk = ((TypedAttribute) link.getListener()).getTargetRef();
                                u = g.getMemberById(rk);
                                if (u == null) {
                                    log.error("nonexistent role. Group: " + g + " - user: " + link + " - rolekey: " + rk);
                                }
                            }
                        }
                    } catch (final ContentException e) {
                    }
                    text = FileTypes.typeName((byte) 5);
                    if (u != null) {
                        text += " (" + u.getName() + ")";
                    }
                } else {
                    try {
                        if (item instanceof EntryNode && FolderUtils.isUnderBackupRoot(item)) {
                            text = Messages.getString("DetailsView.BackupFolder");
                        } else if (item instanceof EntryNode && FolderUtils.isUnderSyncRoot(item)) {
                            text = Messages.getString("DetailsView.SyncFolder");
                        } else {
                            text = FileTypes.typeName(item.getKind());
                        }
                    } catch (final ContentException e) {
                        // Without write access, the folder checks cannot run, so the plain kind
                        // name is used; any other ContentException reaches the outer catch and
                        // gives "...".
                        if (e.isNoWriteAccess()) {
                            text = FileTypes.typeName(item.getKind());
                        } else {
                            throw e;
                        }
                    }
                }
                // The first character of the extension is dropped and the rest lowercased, so an
                // extension value ".JPG" appends " (jpg)". An empty extension appends nothing.
                final String path = node.getPath().getExtension();
                if (path.length() != 0) {
                    text += " (" + path.substring(1).toLowerCase() + ")";
                }
            } else if (node instanceof ItemResolver) {
                text = FileTypes.typeName(FileTypes.typeOf(node.getPath()));
            } else if (node instanceof RemoteNode) {
                text = FileTypes.typeName((byte) 10);
            } else {
                text = "...";
            }
        } catch (final ContentException ex) {
            text = "...";
        }
        return text;
    }

    /**
     * "..." when the local item or its insertion date cannot be read, and "" for items that are
     * not FileNode2. Otherwise the date at the selection model's visible time is formatted as a
     * timestamp.
     */
    private String getInsertionDateText(ListNode file) {
        String text = "...";
        AbstractFileItem2 item;
        try {
            item = file.getLocalItem();
        } catch (final ContentException ex) {
            return text;
        }
        if (item instanceof FileNode2) {
            try {
                text = Formatter.formatTimestamp(((FileNode2) item).getInsertionDate(browserModel.getSelectionModel().getVisibleTime()));
            } catch (final ContentException ex) {
                text = "...";
            }
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Resource nodes report the modification date at the visible time, and other nodes their own
     * date. A ContentException leaves "...".
     */
    private String getModificationDateText(ListNode file) {
        String text = "...";
        try {
            final FileNode3 node = file.getItem();
            text = Formatter.formatDateTime(node instanceof ResourceNode
                    ? ((ResourceNode<?>) node).getItem().getModificationDateAt(browserModel.getSelectionModel().getVisibleTime())
                    : node.getModificationDate());
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * The photo getters share one pattern: "..." when the item or its metadata cannot be loaded,
     * "" when the metadata is not ImageInfo or the value is null, and the stored text otherwise.
     */
    private String getApertureText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (ei instanceof ImageInfo) {
                text = ((ImageInfo) ei).getAperture();
                if (text == null) {
                    text = "";
                }
            } else {
                text = "";
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * Exposure text as stored in the image metadata, with the same "..." and "" cases.
     */
    private String getExposureText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (ei instanceof ImageInfo) {
                text = ((ImageInfo) ei).getExposure();
                if (text == null) {
                    text = "";
                }
            } else {
                text = "";
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * ISO value as stored, with the same "..." and "" cases.
     */
    private String getIsoText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (ei instanceof ImageInfo) {
                text = ((ImageInfo) ei).getIso();
                if (text == null) {
                    text = "";
                }
            } else {
                text = "";
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * Focal length as stored, with the same "..." and "" cases.
     */
    private String getFocalLengthText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (ei instanceof ImageInfo) {
                text = ((ImageInfo) ei).getFocalLength();
                if (text == null) {
                    text = "";
                }
            } else {
                text = "";
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * Camera model as stored, with the same "..." and "" cases.
     */
    private String getModelText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (ei instanceof ImageInfo) {
                text = ((ImageInfo) ei).getModel();
                if (text == null) {
                    text = "";
                }
            } else {
                text = "";
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * Lens as stored, with the same "..." and "" cases.
     */
    private String getLensText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (ei instanceof ImageInfo) {
                text = ((ImageInfo) ei).getLens();
                if (text == null) {
                    text = "";
                }
            } else {
                text = "";
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * A zero width or height counts as unknown and gives "". For example, 4000 by 3000 gives
     * "4000x3000".
     */
    private String getResolutionText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (!(ei instanceof ImageInfo) || ((ImageInfo) ei).getWidth() == 0
                    || ((ImageInfo) ei).getHeight() == 0) {
                text = "";
            } else {
                text = ((ImageInfo) ei).getWidth() + "x"
                        + ((ImageInfo) ei).getHeight();
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * A taken time of 0 counts as absent and gives "".
     */
    private String getTakenText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (!(ei instanceof ImageInfo) || ((ImageInfo) ei).getTakenTime() == 0) {
                text = "";
            } else {
                text = Formatter
                        .formatFullDateTime(((ImageInfo) ei).getTakenTime());
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * Music tags come from TagMetadata. A year of 0 counts as absent, so 1999 gives "1999" and 0
     * gives "".
     */
    private String getYearText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (!(ei instanceof TagMetadata) || ((TagMetadata) ei).getYear() == 0) {
                text = "";
            } else {
                text = String.valueOf(((TagMetadata) ei).getYear());
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * A null artist, or metadata that is not TagMetadata, gives "", and a load failure gives
     * "...". The album and genre getters below follow the same rule.
     */
    private String getArtistText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (!(ei instanceof TagMetadata) || ((TagMetadata) ei).getArtist() == null) {
                text = "";
            } else {
                text = ((TagMetadata) ei).getArtist();
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    private String getAlbumText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (!(ei instanceof TagMetadata) || ((TagMetadata) ei).getAlbum() == null) {
                text = "";
            } else {
                text = ((TagMetadata) ei).getAlbum();
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    private String getGenreText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            final MediaInfo ei = item.getMetadata();
            if (!(ei instanceof TagMetadata) || ((TagMetadata) ei).getGenre() == null) {
                text = "";
            } else {
                text = ((TagMetadata) ei).getGenre();
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * For FileNode2 items, the name of the owner's root folder in the item's model; other items
     * give "", and a ContentException leaves "...".
     */
    private String getOwnerText(ListNode file) {
        String text = "...";
        try {
            final AbstractFileItem2 item = file.getLocalItem();
            if (!(item instanceof FileNode2)) {
                text = "";
            } else {
                text = item.getModel().getRootFolder(item.getOwner()).getNameSafely();
            }
        } catch (final ContentException ex) {
        }
        return text;
    }

    /**
     * Passes the nodes of the selected rows to the browser model. Headline rows, which are null in
     * rows, are skipped.
     */
    private void openSelectedItems() {
        final int[] selectedIndices = table.getSelectionIndices();
        final List<ListNode> selectedFiles = new ArrayList<ListNode>();
        final List<ListNode> copiedRows = getRows();
        for (final int index : selectedIndices) {
            if (index >= 0 && index <= copiedRows.size()) {
                final ListNode file = copiedRows.get(index);
                if (file != null) {
                    selectedFiles.add(file);
                }
            }
        }
        browserModel.selectItems(selectedFiles.toArray(new ListNode[selectedFiles.size()]));
    }

    /**
     * Flattens the detail groups into table rows. Headlines appear only when at least two
     * ItemListBuilder groups have visible files, and counting stops at the second. Each non-empty
     * group is then preceded by a null headline. For example, A with 3 files, empty B and C with 2
     * give [null, a1, a2, a3, null, c1, c2]; if only A has files the result is [a1, a2, a3].
     */
    private List<ListNode> collectRows() {
        final List<ListNode> fileRows = new ArrayList<ListNode>();
        boolean hasGroups = false;
        final TreeNode2[] group = browserModel.getItems(ViewMode.DETAIL);
        if (group.length > 1) {
            int nonEmptyCount = 0;
            for (final TreeNode2 g : group) {
                if (g instanceof ItemListBuilder) {
                    final List<ListNode> files = getVisibleFiles((ItemListBuilder) g);
                    if (files.size() > 0) {
                        nonEmptyCount++;
                        if (nonEmptyCount > 1) {
                            break;
                        }
                    }
                }
            }
            hasGroups = nonEmptyCount > 1;
        }
        for (final TreeNode2 cw : group) {
            if (cw instanceof ItemListBuilder) {
                final List<ListNode> files = getVisibleFiles((ItemListBuilder) cw);
                if (hasGroups && files.size() > 0) {
                    fileRows.add(null); // == empty placeholder/headline
                }
                fileRows.addAll(files);
            }
        }
        return fileRows;
    }

    private List<ListNode> getRows() {
        return this.rows;
    }

    /**
     * Drops children whose status is NOTOK.
     */
    private List<ListNode> getVisibleFiles(ItemListBuilder group) {
        final List<ListNode> files = group.getChildren();
        final List<ListNode> visibleFiles = new ArrayList<ListNode>();
        for (final ListNode f : files) {
            if (f.status != CheckState.NOTOK) {
                visibleFiles.add(f);
            }
        }
        return visibleFiles;
    }

    /**
     * Releases every ImageRef and the hand cursor, setting each field to null so a second call
     * does nothing. Each listed node gets back the reference taken in refreshTable, and the list
     * is emptied.
     */
    @Override
    public void widgetDisposed(DisposeEvent e) {
        if (favoriteIcon != null) {
            favoriteIcon.dispose();
            favoriteIcon = null;
        }
        if (favoriteOnIcon != null) {
            favoriteOnIcon.dispose();
            favoriteOnIcon = null;
        }
        if (favoriteOffIcon != null) {
            favoriteOffIcon.dispose();
            favoriteOffIcon = null;
        }
        if (newsHeaderIcon != null) {
            newsHeaderIcon.dispose();
            newsHeaderIcon = null;
        }
        if (newsActiveIcon != null) {
            newsActiveIcon.dispose();
            newsActiveIcon = null;
        }
        if (commentsIcon != null) {
            commentsIcon.dispose();
            commentsIcon = null;
        }
        if (uploadIcon != null) {
            uploadIcon.dispose();
            uploadIcon = null;
        }
        if (downloadIcon != null) {
            downloadIcon.dispose();
            downloadIcon = null;
        }
        if (tickIcon != null) {
            tickIcon.dispose();
            tickIcon = null;
        }
        if (linkCursor != null) {
            linkCursor.dispose();
            linkCursor = null;
        }
        if (plus18Icon != null) {
            plus18Icon.dispose();
            plus18Icon = null;
        }
        if (emptyIcon != null) {
            emptyIcon.dispose();
            emptyIcon = null;
        }
        if (trashIcon != null) {
            trashIcon.dispose();
            trashIcon = null;
        }
        if (linkIcon != null) {
            linkIcon.dispose();
            linkIcon = null;
        }
        if (deleteIcon != null) {
            deleteIcon.dispose();
            deleteIcon = null;
        }
        if (progressStatusIcon != null) {
            progressStatusIcon.dispose();
            progressStatusIcon = null;
        }
        if (waitStatusIcon != null) {
            waitStatusIcon.dispose();
            waitStatusIcon = null;
        }
        if (okStatusIcon != null) {
            okStatusIcon.dispose();
            okStatusIcon = null;
        }
        if (filterStatusIcon != null) {
            filterStatusIcon.dispose();
            filterStatusIcon = null;
        }
        for (final ListNode file : rows) {
            if (file != null) {
                file.removeReference();
            }
        }
        rows.clear();
    }

    @Override
    public void grabFocus() {
        table.setFocus();
    }

    /**
     * Position of the first row whose node has the same key as item. Headline rows are skipped,
     * and null or an unlisted item gives -1.
     */
    private int indexOfItem(FileView<?> item) {
        if (item != null) {
            final List<ListNode> copiedRows = getRows();
            for (int index = 0; index < copiedRows.size(); index++) {
                final ListNode f = copiedRows.get(index);
                if (f != null && item.sameKey(f)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Every row whose path equals the item's local storage, since one node can be listed in
     * several groups. It is empty for null.
     */
    private List<Integer> indexesOf(FileNode3 item) {
        final List<Integer> indexes = new ArrayList<Integer>();
        if (item != null) {
            final List<ListNode> copiedRows = getRows();
            for (int index = 0; index < copiedRows.size(); index++) {
                final ListNode element = copiedRows.get(index);
                if (element != null && item.getLocalStorage().equals(element.getPath())) {
                    indexes.add(index);
                }
            }
        }
        return indexes;
    }

    /**
     * Selects the row of item and does nothing if it is not listed.
     */
    @Override
    public void ensureVisible(FileView<?> item) {
        final int index = indexOfItem(item);
        if (index > -1) {
            table.select(index);
        }
    }

    /**
     * Rebuilds the relation panel from scratch on each call. Every RelationNode of each
     * ExclusionListBuilder gets its name, a message link, an optional quoted text and action
     * buttons. A separator is added after each relation except the last. When no relation is
     * found, the panel is hidden and excluded from the layout so the table takes its space.
     */
    private void refreshGroupPanel() {
        final Control[] children = groupPanel.getChildren();
        for (final Control c : children) {
            c.dispose();
        }
        boolean useGroup = false;
        final TreeNode2[] group = browserModel.getItems(ViewMode.DETAIL);
        for (final TreeNode2 cw : group) {
            if (cw instanceof ExclusionListBuilder) {
                final List<RelationNode> issues = ((ExclusionListBuilder) cw).getChildren();
                for (final Iterator<RelationNode> iterator = issues.iterator(); iterator.hasNext(); ) {
                    useGroup = true;
                    final RelationNode relation = iterator.next();

                    final org.eclipse.swt.widgets.Composite panel = new org.eclipse.swt.widgets.Composite(groupPanel, SWT.NONE);
                    panel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
                    final GridLayout layout = new GridLayout();
                    layout.marginWidth = 0;
                    layout.marginHeight = 0;
                    panel.setLayout(layout);
                    final org.eclipse.swt.widgets.Label spacer = WidgetFactory.createLabel(panel, SWT.NONE);
                    spacer.setText(WidgetFactory.escapeMnemonics(relation.getName()));
                    spacer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
                    final org.eclipse.swt.widgets.Link link = WidgetFactory.createLink(panel, SWT.NONE);
                    link.setText(relation.getMessage());
                    link.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
                    link.addSelectionListener(new TargetSelectionAdapter(this, relation));
                    if (relation.getQuotedMessage() != null) {
                        final org.eclipse.swt.widgets.Label quotedLabel = WidgetFactory.createLabel(panel, SWT.NONE);
                        quotedLabel.setText(WidgetFactory.escapeMnemonics(relation.getQuotedMessage()));
                        quotedLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
                    }
                    final org.eclipse.swt.widgets.Composite buttonPanel = new org.eclipse.swt.widgets.Composite(panel, SWT.NONE);
                    buttonPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
                    // One button column when there is no ignore text, otherwise two equal columns
                    // for confirm and ignore.
                    final GridLayout rowLayout = new GridLayout(relation.getIgnoreText() == null ? 1 : 2, true);
                    rowLayout.marginWidth = 0;
                    rowLayout.marginHeight = 0;
                    buttonPanel.setLayout(rowLayout);
                    // The two cases wire different listeners to the confirm button:
                    // FirstActionSelectionListener alone, or SecondActionSelectionListener beside
                    // an ignore button using ThirdActionSelectionListener.
                    if (relation.getIgnoreText() == null) {
                        final Button button = WidgetFactory.createPlainButton(buttonPanel, SWT.PUSH);
                        button.setText(relation.getConfirmLabel());
                        button.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
                        button.addSelectionListener(new FirstActionSelectionListener(this, relation));
                    } else {
                        final Button button = WidgetFactory.createPlainButton(buttonPanel, SWT.PUSH);
                        button.setText(relation.getConfirmLabel());
                        button.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
                        button.addSelectionListener(new SecondActionSelectionListener(this, relation));
                        final Button ignoreButton = WidgetFactory.createPlainButton(buttonPanel, SWT.PUSH);
                        ignoreButton.setText(relation.getIgnoreText());
                        ignoreButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
                        ignoreButton.addSelectionListener(new ThirdActionSelectionListener(this, relation));
                    }
                    if (iterator.hasNext()) {
                        final org.eclipse.swt.widgets.Label line = WidgetFactory.createLabel(panel, SWT.NONE);
                        line.setBackground(line.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
                        final GridData layoutData = new GridData(GridData.FILL, SWT.TOP, true, false);
                        layoutData.verticalIndent = 1;
                        // A 1-pixel line in the shadow color serves as the separator.
                        layoutData.heightHint = 1;
                        line.setLayoutData(layoutData);
                    }
                }
            }
        }
        if (useGroup) {
            groupPanel.setVisible(true);
            ((GridData) groupPanel.getLayoutData()).exclude = false;
        } else {
            groupPanel.setVisible(false);
            ((GridData) groupPanel.getLayoutData()).exclude = true;
        }
        // Only the group panel's row of the parent is laid out again.
        groupPanel.layout(true);
        groupPanel.getParent().layout(new Control[]{groupPanel});
    }

    /**
     * Rebuilds the message panel from the ErrorNode badges that have a non-empty message. A badge
     * with a target gets an icon, preferring the secondary one; a badge without one gets an empty
     * label to keep the two-column grid aligned. With detail text, the link and a close label
     * share a nested two-column panel; otherwise the link sits directly in the info panel. The
     * panel is hidden and excluded from the layout when nothing is shown.
     */
    private void refreshInfoPanel() {
        final Control[] children = infoPanel.getChildren();
        for (final Control c : children) {
            c.dispose();
        }
        boolean useGroup = false;
        final TreeNode2[] group = browserModel.getItems(ViewMode.DETAIL);
        for (final TreeNode2 w : group) {
            if (w instanceof ErrorNode) {
                final ErrorDetail2 view = w.getBadge();
                if (view.getMessage().length() > 0) {
                    org.eclipse.swt.widgets.Composite panel = infoPanel;
                    if (view.hasTarget()) {
                        final ResourceIcon secondary = view.getSecondary();
                        ImageRef locator;
                        if (secondary != null) {
                            locator = secondary.obtain();
                        } else {
                            locator = view.getPrimary().obtain();
                        }

                        // Each side is capped at 16 pixels without keeping the ratio, so 32x20
                        // becomes 16x16. The ImageRef is released right after the copy is made,
                        // and the copy is disposed with its label.
                        Image image = locator.getImage();
                        image = new Image(getDisplay(),
                                image.getImageData().scaledTo(Math.min(image.getBounds().width, 16), Math.min(image.getBounds().height, 16)));
                        locator.dispose();
                        final Label imageLabel = WidgetFactory.createImageLabel(panel, image);
                        imageLabel.addDisposeListener(new ImageDisposeListener(this, image));
                        // Only retryable badges make their icon clickable.
                        if (view.isRetryable()) {
                            imageLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
                            imageLabel.addMouseListener(new ErrorIconClickListener(this, view));
                        }
                    } else {
                        WidgetFactory.createEmptyLabel(panel);
                    }
                    if (view.getDetail() != null) {
                        panel = new org.eclipse.swt.widgets.Composite(this.infoPanel, SWT.NONE);
                        panel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
                        final GridLayout rowLayout = new GridLayout(2, false);
                        rowLayout.marginHeight = 0;
                        rowLayout.marginWidth = 0;
                        panel.setLayout(rowLayout);
                    }

                    final org.eclipse.swt.widgets.Link link = WidgetFactory.createLink(panel, SWT.NONE);
                    // Attaches an EmptyAreaDropTarget to the link in the expanded layout only.
                    attachFocusHelper(link);
                    link.setForeground(link.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
                    link.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
                    link.setText(view.getMessage());
                    link.addSelectionListener(new DetailsViewSelectionAdapter(this, view));
                    useGroup = true;

                    if (view.getDetail() != null) {
                        // A fresh close icon per panel, released when that panel is disposed.
                        final ImageRef closeIcon = new ResourceIcon("close.png").obtain();
                        panel.addDisposeListener(new WidgetDisposeHandler(this, closeIcon));
                        final Label closeLabel = WidgetFactory.createLabel(panel, SWT.FLAT);
                        closeLabel.setImage(closeIcon.getImage());
                        closeLabel.setToolTipText(view.getDetail());
                        closeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
                        closeLabel.addMouseListener(new LabelClickListener(this, closeLabel, view));
                    }
                }
            }
        }
        if (useGroup) {
            infoPanel.setVisible(true);
            ((GridData) infoPanel.getLayoutData()).exclude = false;
        } else {
            infoPanel.setVisible(false);
            ((GridData) infoPanel.getLayoutData()).exclude = true;
        }
        infoPanel.layout(true);
        infoPanel.getParent().layout(new Control[]{infoPanel});
    }

    /**
     * Column order and widths are applied first, so the refilled rows meet the current columns.
     * New nodes gain a reference before old ones lose theirs, so a node in both lists never drops
     * to zero in between. Dirty indices are cleared because row positions change. Cached data is
     * dropped before clearAll so SetData refills every item. The selection and sort arrow are
     * restored last.
     */
    private void refreshTable() {
        applyColumns();
        applyColumnWidths();
        final List<ListNode> oldList = rows;
        final List<ListNode> newList = collectRows();
        for (final ListNode f : newList) {
            if (f != null) {
                f.addReference();
            }
        }
        rows = newList;
        dirtyRowIndices.clear();
        if (getRows().size() != table.getItemCount()) {
            table.setItemCount(getRows().size());
        }
        clearItemData();
        table.clearAll();
        restoreSelection();
        applySortIndicator();
        for (final ListNode f : oldList) {
            if (f != null) {
                f.removeReference();
            }
        }
    }

    /**
     * Removes every per-item value that the fill methods and getItemImage store, disposing scaled
     * icon copies, so a reused item carries nothing from its previous row.
     */
    private void clearItemData() {
        for (final TableItem item : table.getItems()) {
            item.setData("image", null);
            disposeItemImage(item);
            item.setData("file", null);
            item.setData("group", null);
            item.setData("isGroup", null);
            item.setData("status", null);
            item.setData("link", null);
            item.setData("fileStatus", null);
        }
    }

    /**
     * Reselects the rows of the model's selected files, and keeps any selected headline rows
     * selected. setSelection is called only when the resulting set differs from the current one.
     */
    private void restoreSelection() {
        final FileSelection selection = browserModel.getSelection();
        final List<Integer> indexes = new ArrayList<Integer>();
        final FileView<?>[] files = selection.getFiles();
        for (final FileView<?> item : files) {
            final int index = indexOfItem(item);
            if (index > -1 && index < table.getItemCount()) {
                indexes.add(index);
            }
        }
        for (final int i : getGroupSelectionIndices()) {
            indexes.add(i);
        }
        final int[] new_indexes = new int[indexes.size()];
        for (int x = 0; x < indexes.size(); x++) {
            new_indexes[x] = indexes.get(x);
        }
        if (!sameSelection(table.getSelectionIndices(), new_indexes)) {
            table.setSelection(new_indexes);
        }
    }

    /**
     * Selected rows whose entry is a null headline.
     */
    private int[] getGroupSelectionIndices() {
        final int[] selectionIndices = table.getSelectionIndices();
        final List<Integer> groupIndices = new ArrayList<Integer>();
        final List<ListNode> copiedRows = getRows();
        for (final int i : selectionIndices) {
            if (i < copiedRows.size() && copiedRows.get(i) == null) {
                groupIndices.add(i);
            }
        }
        final int[] result = new int[groupIndices.size()];
        for (int j = 0; j < groupIndices.size(); j++) {
            result[j] = groupIndices.get(j);
        }
        return result;
    }

    /**
     * Compares two index arrays regardless of order: the lengths must match, and each entry of the
     * first must occur in the second.
     */
    private boolean sameSelection(int[] select1, int[] select2) {
        if (select1.length != select2.length) {
            return false;
        }
        for (final int i : select1) {
            boolean selected = false;
            for (final int j : select2) {
                if (j == i) {
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * The default order removes the sort arrow. Otherwise the column is looked up by the order
     * itself or by its reversed twin, and the arrow points down for a reversed order. For example,
     * a reversed SIZE order with only SIZE mapped still marks the SIZE column, with the arrow
     * down. No arrow is set when neither is mapped.
     */
    private void applySortIndicator() {
        if (!table.isDisposed()) {
            final SortOrder comparator = browserModel.getSortOrder();
            if (SortOrder.DEFAULT.equals(comparator)) {
                table.setSortColumn(null);
            } else {
                final TableColumn orderColumn = columnsBySortKey.get(comparator) == null ?
                        columnsBySortKey.get(comparator.toggleReverse()) : columnsBySortKey.get(comparator);
                if (orderColumn != null) {
                    assert orderColumn != null;
                    table.setSortColumn(orderColumn);
                    table.setSortDirection(comparator.isReverse() ? SWT.DOWN : SWT.UP);
                }
            }
        }
    }

    /**
     * Full rebuild of both panels and the table, then a scroll back to the first row.
     */
    @Override
    public void invalidate() {
        refreshGroupPanel();
        refreshInfoPanel();
        refreshTable();
        table.setTopIndex(0);
    }

    /**
     * Clears only those rows of the given documents that are in dirtyRowIndices, so SetData fills
     * them again. If the clear throws IllegalArgumentException, the whole table is refreshed. A
     * null or empty collection also means a full refresh.
     */
    private void removeItemRows(Collection<FileNode3> documents) {
        if (documents != null && !documents.isEmpty()) {
            final TIntArrayList removableIndices = new TIntArrayList();
            for (final FileNode3 d : documents) {
                for (final int index : indexesOf(d)) {
                    if (index != -1 && index <= table.getItemCount() && dirtyRowIndices.contains(index)) {
                        removableIndices.add(index);
                    }
                }
            }
            try {
                table.clear(removableIndices.toArray());
            } catch (final IllegalArgumentException e) {
                refreshTable();
            }
        } else {
            refreshTable();// full table update
        }
    }

    /**
     * Calls after the table is disposed are ignored.
     */
    @Override
    public void updateDocuments(Collection<FileNode3> documents) {
        if (table.isDisposed()) {
            return;
        }
        removeItemRows(documents);
    }

    @Override
    public void updateSelection() {
        restoreSelection();
    }

    /**
     * Same rebuild as invalidate, but it keeps the scroll position.
     */
    @Override
    public void reloadView() {
        if (table.isDisposed()) {
            return;
        }
        refreshGroupPanel();
        refreshTable();
        refreshInfoPanel();
    }

    /**
     * Only the message panel is rebuilt.
     */
    @Override
    public void resetSelection() {
        if (table.isDisposed()) {
            return;
        }
        refreshInfoPanel();
    }

    /**
     * Every call throws UnknownRoleException.
     */
    @Override
    public void refresh2() {
        throw new UnknownRoleException();
    }

    @Override
    public Control getControl() {
        return table;
    }

    /**
     * The static accessors from here on let the listener classes created in buildTable reach
     * private state. The collections are returned as the live fields, so changes made through them
     * affect this view.
     */
    public static BrowserContext getModel(DetailsView listingView) {
        return listingView.listingModel;
    }

    /**
     * Only the sort arrow is updated; columns are not rebuilt.
     */
    public static void refreshColumns(DetailsView listingView) {
        listingView.applySortIndicator();
    }

    public static GroupTreeController getBrowserModel(DetailsView listingView) {
        return listingView.browserModel;
    }

    public static Table getTable(DetailsView listingView) {
        return listingView.table;
    }

    public static Set getFixedColumns(DetailsView listingView) {
        return listingView.fixedColumns;
    }

    public static Map getMinWidths(DetailsView listingView) {
        return listingView.minColumnWidths;
    }

    /**
     * Width map of the active view kind, in tenths of a pixel.
     */
    public static Map getWidthMapOf(DetailsView listingView) {
        return listingView.getWidthMap();
    }

    /**
     * Reads the user's column order from the table and saves it for the file view.
     */
    public static void readColumnOrderOf(DetailsView listingView) {
        listingView.readColumnOrder();
    }

    public static Map getColumnIndexMapOf(DetailsView listingView) {
        return listingView.getColumnIndexMap();
    }

    public static Map getColumnsBySortKey(DetailsView listingView) {
        return listingView.columnsBySortKey;
    }

    public static int getAvailableWidth(DetailsView listingView) {
        return listingView.computeAvailableWidth();
    }

    public static void distributeWidthsOf(DetailsView listingView, int availableWidth) {
        listingView.distributeWidths(availableWidth);
    }

    public static void applyColumnWidthsOf(DetailsView listingView) {
        listingView.applyColumnWidths();
    }

    public static boolean isFolderViewOf(DetailsView listingView) {
        return listingView.isFolderView();
    }

    public static List getFallbackColumns(DetailsView listingView) {
        return listingView.fallbackColumns;
    }

    public static List getFolderColumnOrder(DetailsView listingView) {
        return listingView.folderColumnOrder;
    }

    public static Set getKnownColumns(DetailsView listingView) {
        return listingView.knownColumns;
    }

    public static List getFileColumnOrder(DetailsView listingView) {
        return listingView.fileColumnOrder;
    }

    public static Map getColumnSpecs(DetailsView listingView) {
        return listingView.columnSpecs;
    }

    public static void saveColumnOrderOf(DetailsView listingView, List columnOrder) {
        listingView.saveColumnOrder(columnOrder);
    }

    public static void applyColumnsOf(DetailsView listingView) {
        listingView.applyColumns();
    }

    /**
     * Sets the folder order without applying it; applyColumnsOf must follow for the table to
     * change. The file-order setter below behaves the same way.
     */
    public static List setFolderColumnOrder(DetailsView listingView, List folderColumnOrder) {
        listingView.folderColumnOrder = folderColumnOrder;
        return folderColumnOrder;
    }

    public static List getDefaultFolderColumns(DetailsView listingView) {
        return listingView.defaultFolderColumns;
    }

    public static List setFileColumnOrder(DetailsView listingView, List fileColumnOrder) {
        listingView.fileColumnOrder = fileColumnOrder;
        return fileColumnOrder;
    }

    public static List getDefaultFileColumns(DetailsView listingView) {
        return listingView.defaultFileColumns;
    }

    public static void openSelectedItemsOf(DetailsView listingView) {
        listingView.openSelectedItems();
    }

    public static Logger getLog() {
        return log;
    }

    /**
     * Exposes dirtyRowIndices, the only way indices get into that set.
     */
    public static Set getRowSet(DetailsView listingView) {
        return listingView.dirtyRowIndices;
    }

    public static List getRowsOf(DetailsView listingView) {
        return listingView.getRows();
    }

    public static void fillFileItemOf(DetailsView listingView, TableItem item, ListNode file) {
        listingView.fillFileItem(item, file);
    }

    public static void fillEmptyGroupOf(DetailsView listingView, TableItem item) {
        listingView.fillEmptyGroup(item);
    }

    public static void fillGroupItemOf(DetailsView listingView, TableItem item, ItemListBuilder group) {
        listingView.fillGroupItem(item, group);
    }

    public static FileColumn getColumnKeyAtOf(DetailsView listingView, int columnIndex) {
        return listingView.getColumnKeyAt(columnIndex);
    }

    public static boolean isExpandedLayout() {
        return expandedLayout;
    }

    public static ColorCache getColorScheme(DetailsView listingView) {
        return listingView.colorScheme;
    }

    /**
     * May release icons of rows that scrolled away before returning this item's icon.
     */
    public static Image getItemImageOf(DetailsView listingView, TableItem item) {
        return listingView.getItemImage(item);
    }

    public static int getRowHeightOffset() {
        return rowHeightOffset;
    }

    public static ImageRef getProgressIcon(DetailsView listingView) {
        return listingView.progressStatusIcon;
    }

    public static ImageRef getWaitIcon(DetailsView listingView) {
        return listingView.waitStatusIcon;
    }

    public static ImageRef getOkIcon(DetailsView listingView) {
        return listingView.okStatusIcon;
    }

    public static ImageRef getFilterIcon(DetailsView listingView) {
        return listingView.filterStatusIcon;
    }

    public static ImageRef getTrashIcon(DetailsView listingView) {
        return listingView.trashIcon;
    }

    public static ImageRef getLinkIcon(DetailsView listingView) {
        return listingView.linkIcon;
    }

    public static int getPercentWidth(DetailsView listingView) {
        return listingView.percentColumnWidth;
    }

    public static ImageRef getTickIcon(DetailsView listingView) {
        return listingView.tickIcon;
    }

    public static ImageRef getDownloadIcon(DetailsView listingView) {
        return listingView.downloadIcon;
    }

    public static ImageRef getUploadIcon(DetailsView listingView) {
        return listingView.uploadIcon;
    }

    /**
     * Returns the column's index in the table, or -1 if it is absent.
     */
    public static int getColumnWidthOf(DetailsView listingView, FileColumn column) {
        return listingView.findColumnIndex(column);
    }

    public static MenuAction getPrimaryCommand(DetailsView listingView) {
        return listingView.primaryCommand;
    }

    public static MenuAction getSecondaryCommand(DetailsView listingView) {
        return listingView.secondaryCommand;
    }

    /**
     * Called on mouse moves to switch between the hand cursor and the default one.
     */
    public static void updateCursorOf(DetailsView listingView, Point point) {
        listingView.updateCursor(point);
    }

}
