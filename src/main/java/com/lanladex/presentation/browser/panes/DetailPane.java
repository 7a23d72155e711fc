/*
 * Builds a sidebar panel that shows the properties of the current selection and keeps them current
 * as change events arrive. A selection change stores the selected node, item and folder, and
 * builds an ItemProperties model for the selection through the FacadeRegistry. Selection,
 * visibility and change events all end in scheduleUpdate, which runs the shared refreshTask after
 * a short delay. A refresh writes the title, thumbnail and each caption/value row from the model,
 * and hides a row whenever the model returns null for it. Static accessors let the separate
 * listener and task classes reach the pane's private state.
 */
package com.lanladex.presentation.browser.panes;

import com.lanladex.presentation.browser.panes.comment.VersionsAndCommentsPane;
import com.lanladex.presentation.widget.ExpandablePane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.ui.ViewerSettings;
import app.ui.FacadeRegistry;
import app.ui.ItemProperties;
import app.ui.FacadeApplication;
import app.ui.ListEventListener;
import app.ui.BrowserContext;
import app.ui.FileSelection;
import app.ui.LabelledControl;
import app.ui.WidgetFactory;
import app.ui.LocationField;
import app.ui.AbstractLink;
import app.ui.WrappedItem;
import app.ui.AbstractFileItem2;
import app.ui.FolderItem2;
import app.ui.Preferences;
import app.ui.FontRegistry;
import app.ui.ColorCache;
import app.ui.Command3;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.ImageSource;
import app.ui.FileNode3;
import app.ui.ContentException;
import app.ui.FileEventListener;
import app.ui.NameValuePair;
import app.ui.MediaInfo;
import app.ui.ImageInfo;
import app.ui.DetailPaneMouseListener;
import app.ui.DetailPaneResizeListener;
import app.ui.DetailPaneDialogListener;
import app.ui.DetailPaneLinkListener;
import app.ui.DetailPaneFocusListener;
import app.ui.DetailPaneDisposeListener;
import app.ui.DetailPaneSashListener;
import app.ui.Category;
import app.ui.Formatter;
import app.ui.StringUtil;
import app.ui.Messages;
import app.ui.TimeMachineFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered with the view manager's change notifier in the constructor. Item, group and file
 * callbacks all lead to scheduleUpdate, except onStateChanged, which does nothing.
 */
public class DetailPane extends Composite implements ListEventListener, FileEventListener {
    private final static Logger log = LoggerFactory.getLogger(DetailPane.class);
    
    private Label titleLabel;
    private final BrowserContext context;

    /**
     * One instance for the pane's lifetime; it turns each new FileSelection into the model that
     * refresh and refreshDetails read.
     */
    private FacadeRegistry selectionMapper = new FacadeRegistry();

    /**
     * Null until the first selection arrives. refresh treats null as nothing selected: it clears
     * the title, description, tags and link instead of filling the rows.
     */
    private ItemProperties model;
    private ExpandablePane detailsSection;
    private ExpandablePane thumbnailSection;
    private Label thumbnailLabel;
    private Label descriptionLabel;
    private Label typeLabel;
    private LabelledControl versionRow;
    private LabelledControl checksumRow;
    private LabelledControl remoteIpRow;
    private LabelledControl localIpRow;
    private LabelledControl hashRow;
    private LabelledControl sizeRow;
    private LabelledControl createdRow;
    private LabelledControl updatedRow;
    
    private Label editLabel;
    private LabelledControl tagsRow;
    private LabelledControl dateRow;
    private LabelledControl accessRow;
    private LabelledControl locationRow;
    private LabelledControl byRow;
    private LabelledControl linkedByRow;
    private LabelledControl ownerRow;    
    private LabelledControl groupRow;
    private LabelledControl revisionRow;
    private LabelledControl commentsRow;
    private LabelledControl visibilityRow;

    private LabelledControl uploadRow;
    private LabelledControl userRow;
    private LabelledControl groupNameRow;
    private LabelledControl deletedRow;

    /**
     * Holds exactly 10 rows, all created in the constructor after the fixed rows, so metadata
     * always appears below the general properties. refreshDetails fills the first n rows and hides
     * the rest.
     */
    private final List<LabelledControl> extraRows = new ArrayList<LabelledControl>();
    private Link linkLabel;
    private Composite tagsPane;
    private Composite detailsContent;
    private Composite detailsGrid;
    private AbstractFileItem2 contentItem;
    private AbstractLink contentFolder;

    /**
     * Kept so refreshDetails can pass the whole selection to getSelectionLabel for the links-to
     * row.
     */
    private FileSelection selectedNode;
    /**
     * Replaced through ImageRef.replaceRef on each thumbnail refresh, which receives the previous
     * reference. Also reachable through getPreviewImage and setPreviewImage.
     */
    private ImageRef thumbnail;
    /**
     * Epoch milliseconds at the end of the last refreshDetails. Zero means no refresh has happened
     * yet, so the first scheduleUpdate always picks the shorter 80 ms delay.
     */
    private long lastUpdate = 0L;
    private LabelledControl linksToRow;
    private ImageRef closeIcon;
    private ImageRef editIcon;

    /**
     * A single shared Runnable for every timer request. On the display-thread path,
     * Display.timerExec reschedules a runnable that is already pending rather than queueing a
     * second run, so a burst of events there ends in one refresh.
     */
    private final Runnable refreshTask = new DetailRefreshTask(this);

    /**
     * Content of the ScrolledComposite. Its height is set only by updateSize, because the scroller
     * expands it horizontally but not vertically.
     */
    private Composite scrollContent;

    /**
     * Builds the themed header, then a vertical sash. The top part is the scrolling details area
     * and the bottom part is the versions and comments pane. Every row of the details grid is
     * created here, in display order. After that it registers for change events and restores the
     * saved sash weights. The setVisible call near the end already schedules a refresh, but that
     * refresh only runs later from the timer, after construction has finished.
     */
    public DetailPane(Composite parent, ColorCache colorCache, BrowserContext context) {
        super(parent, SWT.NONE);
        this.context = context;
        // One column with no margins apart from a 1-pixel left margin and no vertical spacing, so
        // the header sits directly on the sash.
        GridLayout detailLayout = new GridLayout(1, false);
        detailLayout.marginWidth = 0;
        detailLayout.marginLeft = 1;
        detailLayout.marginHeight = 0;
        detailLayout.verticalSpacing = 0;
        setLayout(detailLayout);

        // header
        Composite header = new Composite(this, SWT.NONE);
        header.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
        header.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        // INHERIT_DEFAULT makes child labels take the header's theme background instead of
        // painting their own default background.
        header.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout headerLayout = new GridLayout(2, false);
        headerLayout.marginWidth = 4;
        headerLayout.marginHeight = 2;
        header.setLayout(headerLayout);
        GridData headerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // 195 pixels is the same preferred width used for the title area, the thumbnail content
        // and the details section, so these parts start out equally wide.
        headerLayoutData.widthHint = 195;
        header.setLayoutData(headerLayoutData);

        final Label headerTitle = WidgetFactory.createLabel(header, SWT.NONE);
        headerTitle.setText(Messages.getString("AwesomePane.DetailsTitle"));
        headerTitle.setFont(FontRegistry.getInstance().getBoldFont());
        headerTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label closeLabel = WidgetFactory.createLabel(header, SWT.NONE);
        closeIcon = new ResourceIcon("close.png").obtain();
        closeLabel.setImage(closeIcon.getImage());
        closeLabel.setToolTipText(Messages.getString("DetailsFacade.CloseToolTip"));
        closeLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        // A click on the close icon is handled by DetailPaneMouseListener, which gets both the
        // pane and the browser context.
        closeLabel.addMouseListener(new DetailPaneMouseListener(this, context));

        // division
        SashForm sash = new SashForm(this, SWT.VERTICAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The scroller is the sash's first child and rightPane, created further down, is its
        // second. The two saved weights passed to setWeights at the end apply in that order.
        final ScrolledComposite scroller = new ScrolledComposite(sash, SWT.V_SCROLL);

        // SASH_WIDTH is a public SashForm field. Changing it after construction takes effect on
        // the next layout of the sash.
        sash.SASH_WIDTH = 4;
        // Only horizontal expansion is on: the scroller stretches the content to its own width,
        // while updateSize supplies the height. The vertical bar is needed once that height
        // exceeds the visible area.
        scroller.setExpandHorizontal(true);
        // Each click on a scroll arrow moves the content by 10 pixels.
        scroller.getVerticalBar().setIncrement(10);

        scroller.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
        scroller.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        scroller.setBackgroundMode(SWT.INHERIT_DEFAULT);

        scrollContent = new Composite(scroller, SWT.NONE);
        GridLayout scrollLayout = new GridLayout(1, false);
        scrollLayout.verticalSpacing = 2;
        scrollContent.setLayout(scrollLayout);
        scrollContent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // One listener instance is added to both expandable sections and to scrollContent.
        // Expanding, collapsing or resizing any of them reaches the same handler.
        final DetailPaneResizeListener resizeListener = new DetailPaneResizeListener(this);

        Composite titleArea = new Composite (scrollContent, SWT.NONE);
        GridLayout titleAreaGrid = new GridLayout(2, false);
        titleAreaGrid.marginWidth = 0;
        titleAreaGrid.marginHeight = 0;
        titleArea.setLayout(titleAreaGrid);
        GridData titleAreaData = new GridData(SWT.FILL, SWT.FILL, true, false);
        titleAreaData.widthHint = 195;
        titleArea.setLayoutData(titleAreaData);

        // The name wraps inside the first column of titleArea, and the edit icon takes the second
        // column.
        titleLabel = WidgetFactory.createLabel(titleArea, SWT.WRAP);
        GridData titleLabelData = new GridData(SWT.FILL, SWT.FILL, true, false);
        titleLabel.setLayoutData(titleLabelData);
        titleLabel.setFont(FontRegistry.getInstance().getBoldItalicFont());

        editIcon = new ResourceIcon("NEWSTYLE/pencil_16.png").obtain();
        editLabel = WidgetFactory.createLabel(titleArea, SWT.NONE);
        editLabel.setImage(editIcon.getImage());
        editLabel.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
        editLabel.setToolTipText(Messages.getString("AwesomePane.EditDetails"));
        editLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        // A click on the pencil icon goes to DetailPaneDialogListener. refresh shows this icon
        // only when the model reports that the item can be renamed.
        editLabel.addMouseListener(new DetailPaneDialogListener(this, context));

        descriptionLabel = WidgetFactory.createLabel(scrollContent, SWT.WRAP);
        descriptionLabel.setFont(FontRegistry.getInstance().getItalicFont());
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // A two-column sub-grid for the tags caption and value. refreshDetails shows or hides it
        // as a whole, not row by row.
        tagsPane = new Composite(scrollContent, SWT.NONE);
        tagsPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        GridLayout tagsPaneLayout = new GridLayout(2, false);
        tagsPaneLayout.marginWidth = 0;
        tagsPaneLayout.marginHeight = 0;
        tagsPaneLayout.horizontalSpacing = 4;
        tagsPane.setLayout(tagsPaneLayout);

        final Label tagsLabel = WidgetFactory.createLabel(tagsPane, SWT.NONE);
        tagsLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        tagsLabel.setText(Messages.getString("AwesomePane.Tags") + ":");
        final Label tagsField = WidgetFactory.createLabel(tagsPane, SWT.WRAP);
        tagsField.setFont(FontRegistry.getInstance().getItalicFont());
        GridData tagsFields = new GridData(SWT.FILL, SWT.FILL, true, false);
        // A small hint combined with horizontal grab lets the tags value take whatever width is
        // left and wrap there, instead of asking for the full length of its text.
        tagsFields.widthHint = 30;
        tagsField.setLayoutData(tagsFields);
        // refreshDetails sets only this row's text. Its visibility comes from tagsPane, not from
        // setRowVisible.
        tagsRow = new LabelledControl(tagsLabel, tagsField);

        linkLabel = WidgetFactory.createLink(scrollContent, SWT.NONE);
        linkLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Clicks on the anchor shown in this link go to DetailPaneLinkListener.
        linkLabel.addSelectionListener(new DetailPaneLinkListener(this));

        // preview pane
        thumbnailSection = new ExpandablePane(scrollContent, colorCache);
        thumbnailSection.setTitle(Messages.getString("AwesomePane.Thumbnail"));
        // The resize listener also hears when this section expands or collapses, because that
        // changes the section's size.
        thumbnailSection.addControlListener(resizeListener);
        Composite thumbnailContent = new Composite(thumbnailSection, SWT.NONE);
        GridLayout thumbnailContentLayout = new GridLayout(1, false);
        thumbnailContentLayout.marginWidth = 0;
        thumbnailContentLayout.marginHeight = 0;
        thumbnailContent.setLayout(thumbnailContentLayout);
        thumbnailLabel = WidgetFactory.createLabel(thumbnailContent, SWT.BORDER);
        thumbnailLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        // The next statement casts thumbnailContent's layout data to GridData. No layout data is
        // set on it here, so it relies on setContent having assigned one.
        thumbnailSection.setContent(thumbnailContent);
        ((GridData)thumbnailContent.getLayoutData()).widthHint = 195;
        // Aligned left without grab, so the section takes the width of its content rather than the
        // full width; the 3-pixel indent separates it from the link above.
        GridData thumbLayoutData = new GridData(SWT.LEFT, SWT.FILL, false, false);
        thumbLayoutData.verticalIndent = 3;
        thumbnailSection.setLayoutData(thumbLayoutData);
        // Starts expanded; refreshThumbnail later enables and shows it, or disables and hides it,
        // depending on whether the model has an icon.
        thumbnailSection.setExpanded(true);

        // details pane
        detailsSection = new ExpandablePane(scrollContent, colorCache);
        detailsSection.addControlListener(resizeListener);
        detailsSection.setTitle(Messages.getString("AwesomePane.Details"));

        detailsContent = new Composite(detailsSection, SWT.NONE);
        GridLayout detailsLayout = new GridLayout(1, false);
        detailsLayout.marginWidth = 0;
        detailsLayout.marginHeight = 0;
        detailsContent.setLayout(detailsLayout);
        GridData detailsSectionData = new GridData(SWT.FILL, SWT.FILL, true, false);
        detailsSectionData.widthHint = 195;
        detailsSection.setLayoutData(detailsSectionData);

        detailsSection.setExpanded(true);
        detailsSection.setContent(detailsContent);

        // A two-column grid: each row below adds a caption cell and then a value cell. Hiding a
        // row must remove both cells so that later captions stay paired with their own values.
        // refreshDetails changes this grid's top indent.
        detailsGrid = new Composite(detailsContent, SWT.NONE);
        GridData detailsLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        detailsLayoutData.verticalIndent = 4;
        detailsGrid.setLayoutData(detailsLayoutData);
        GridLayout propertiesLayout = new GridLayout(2, false);
        propertiesLayout.marginWidth = 0;
        propertiesLayout.marginHeight = 0;
        propertiesLayout.horizontalSpacing = 4;
        detailsGrid.setLayout(propertiesLayout);

        // ------- general properties -------

        final Label typeLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        // The type row is built by hand and only its value label is kept. It has no
        // LabelledControl, so refreshDetails never hides it.
        typeLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        typeLabel1.setText(Messages.getString("DetailsFacade.0"));
        typeLabel = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        typeLabel.setFont(FontRegistry.getInstance().getItalicFont());
        typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        versionRow = createRow(detailsGrid, Messages.getString("DetailsFacade.0.1"));
        checksumRow = createRow(detailsGrid, Messages.getString("DetailsFacade.0.2"));

        // fields to show ip info
        remoteIpRow = createRow(detailsGrid, Messages.getString("configuredevice.remoteIp"));
        localIpRow = createRow(detailsGrid, Messages.getString("configuredevice.localIp"));

        // createValueRow makes the value cell a LocationField rather than a wrapping label, and
        // the empty caption stays blank.
        hashRow = createValueRow(detailsGrid, "");

        // These three rows start with no caption. refreshDetails sets caption and value together
        // through setRowTitleValue on every refresh.
        createdRow = createRow(detailsGrid, null);
        updatedRow = createRow(detailsGrid, null);

        sizeRow = createRow(detailsGrid, null);
        
        // No caption text is set here; refreshDetails takes it from the model's getAuxText.
        final Label dateLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        dateLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        final Label dateLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.WRAP);
        dateLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        dateLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        dateRow = new LabelledControl(dateLabel1, dateLabel2);

        final Label deletedLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        deletedLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        deletedLabel1.setText(Messages.getString("AwesomePane.Deleted"));
        final Label deletedLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.WRAP);
        deletedLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        deletedLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        deletedRow = new LabelledControl(deletedLabel1, deletedLabel2);

        final Label accessLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        accessLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        accessLabel1.setText(Messages.getString("DetailsFacade.5"));
        final Label accessLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.WRAP);
        accessLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        accessLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        accessRow = new LabelledControl(accessLabel1, accessLabel2);

        final Label locationLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        locationLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        locationLabel1.setText(Messages.getString("DetailsFacade.6"));
        final Label locationLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        locationLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        locationLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        locationRow = new LabelledControl(locationLabel1, locationLabel2);

        final Label byLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        byLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        byLabel1.setText(Messages.getString("AwesomePane.By"));
        // The value cells of the by, owner, linked-by, links-to and group rows are LocationFields.
        // refreshDetails also passes each of them a command through getHolder().applyCommand.
        final LocationField byLabel2 = new LocationField(detailsGrid);
        byLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        byRow = new LabelledControl(byLabel1, byLabel2);

        final Label ownerLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        ownerLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        ownerLabel1.setText(Messages.getString("AwesomePane.Owner"));
        final LocationField ownerLabel2 = new LocationField(detailsGrid);
        ownerLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        ownerRow = new LabelledControl(ownerLabel1, ownerLabel2);

        final Label referencedByLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        referencedByLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        referencedByLabel1.setText(Messages.getString("DetailsFacade.linkedby"));
        final LocationField referencedByLabel2 = new LocationField(detailsGrid);
        referencedByLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        linkedByRow = new LabelledControl(referencedByLabel1, referencedByLabel2);

        final Label linksToLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        linksToLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linksToLabel1.setText(Messages.getString("DetailsFacade.linksTo"));
        final LocationField linksToLabel2 = new LocationField(detailsGrid);
        linksToLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linksToRow = new LabelledControl(linksToLabel1, linksToLabel2);

        final Label groupLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        groupLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        groupLabel1.setText(Messages.getString("GroupPropertiesGroup.2"));
        final LocationField groupLabel2 = new LocationField(detailsGrid);
        groupLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        groupRow = new LabelledControl(groupLabel1, groupLabel2);
        
        final Label revisionLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        revisionLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        revisionLabel1.setText(Messages.getString("DetailsFacade.12"));
        final Label revisionLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.WRAP);
        revisionLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        revisionLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        revisionRow = new LabelledControl(revisionLabel1, revisionLabel2);
        
        final Label visibilityLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        visibilityLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        visibilityLabel1.setText(Messages.getString("FilePropertiesFacade.8"));
        final Label visibilityLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        visibilityLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        visibilityLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        visibilityRow = new LabelledControl(visibilityLabel1, visibilityLabel2);

        final Label uploadLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        uploadLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        uploadLabel1.setText(Messages.getString("UserInfoEditor.0"));
        final Label uploadLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.WRAP);
        uploadLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        uploadLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        uploadRow = new LabelledControl(uploadLabel1, uploadLabel2);

        final Label userLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        userLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        userLabel1.setText(Messages.getString("UserInfoEditor.1"));
        final Label userLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.WRAP);
        userLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        userLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        userRow = new LabelledControl(userLabel1, userLabel2);

        final Label userGroupNameLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        userGroupNameLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        userGroupNameLabel1.setText(Messages.getString("UserInfoEditor.2"));
        final Label userGroupNameLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.WRAP);
        userGroupNameLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        userGroupNameLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        groupNameRow = new LabelledControl(userGroupNameLabel1, userGroupNameLabel2);

        // ------- metadata properties -------

        // prepare up to 10 additional metadata rows, content of row will be visible when model contains metadata
        for (int i = 0; i < 10; i++) {
            Label metadataLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
            GridData metadataLabelData = new GridData(SWT.FILL, SWT.FILL, false, false);
            // Only the first metadata pair gets a 4-pixel indent, which sets the metadata block
            // apart from the general rows. Both cells get it so that the caption and the value
            // stay aligned.
            if (i == 0) { 
                metadataLabelData.verticalIndent = 4;
            }
            metadataLabel1.setLayoutData(metadataLabelData);
            
            Label metadataLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.WRAP);
            metadataLabel2.setFont(FontRegistry.getInstance().getItalicFont());
            GridData metadataLabel2Data = new GridData(SWT.FILL, SWT.FILL, true, false);
            if (i == 0) {
                metadataLabel2Data.verticalIndent = 4;
            }
            metadataLabel2.setLayoutData(metadataLabel2Data);
            extraRows.add(new LabelledControl(metadataLabel1, metadataLabel2));
        }

        // Created after the ten metadata rows, so the comment count always appears below any
        // metadata.
        final Label commentsLabel1 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        commentsLabel1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        commentsLabel1.setText(Messages.getString("dialog.Comments"));
        final Label commentsLabel2 = WidgetFactory.createLabel(detailsGrid, SWT.NONE);
        commentsLabel2.setFont(FontRegistry.getInstance().getItalicFont());
        commentsLabel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        commentsRow = new LabelledControl(commentsLabel1, commentsLabel2);

        // inline versions and comments pane
        Composite rightPane = new Composite(sash, SWT.NONE);
        // Holds the inline VersionsAndCommentsPane, which spans both columns of this two-column
        // grid.
        GridLayout activityLayout = new GridLayout(2, false);
        rightPane.setLayout(activityLayout);
        // These fields are set after setLayout. That still works because GridLayout reads them
        // again on every layout pass.
        activityLayout.verticalSpacing = 0;
        activityLayout.marginHeight = 0;
        activityLayout.marginWidth = 0;
        rightPane.setForeground(colorCache.getHighlightColor());
        rightPane.setBackground(colorCache.getBackgroundColor());
        rightPane.setLayoutData(new GridData(GridData.FILL_BOTH));
        final VersionsAndCommentsPane inlineVersionPane = new VersionsAndCommentsPane(
                rightPane, colorCache, context.getSidebarHolder());
        GridData activityLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        activityLayoutData.horizontalSpan = 2;
        inlineVersionPane.setLayoutData(activityLayoutData);

        // From here on the view manager's change notifier calls this pane, and every such callback
        // leads to scheduleUpdate.
        context.getViewManager().getChangeNotifier().register(this);
        // This call goes through the overridden setVisible, so it schedules a refresh even when
        // the sidebar starts hidden. refresh then returns early unless the sidebar is visible.
        setVisible(context.isSidebarVisible());

        scroller.setContent(scrollContent);

        // The two activate listeners are attached only when the Preferences level is 0. At any
        // other level, activating the comments pane or the scroller reaches no
        // DetailPaneFocusListener.
        if (FacadeApplication.getService(Preferences.class).getLevel() == 0) {
            final DetailPaneFocusListener closeListener = new DetailPaneFocusListener(this);
            inlineVersionPane.addListener(SWT.Activate, closeListener);
            scroller.addListener(SWT.Activate, closeListener);
        }

        // At this point scrollContent still has width 0, so computeSize runs with width 0.
        // Refreshes later repeat the calculation with the real width.
        updateSize();

        // Added after the first updateSize so that the setSize inside that call does not fire this
        // listener.
        scrollContent.addControlListener(resizeListener);

        addDisposeListener(new DetailPaneDisposeListener(this, context));
        
        final ViewerSettings settings = this.context.getSettings();
        // The weights come from the saved viewer settings. SashForm.setWeights needs exactly one
        // weight per sash child, two here, and throws IllegalArgumentException otherwise.
        sash.setWeights(settings.getSizes());

        // DetailPaneSashListener hears resizes of the lower part and gets the settings and the
        // sash along with the pane.
        rightPane.addControlListener(new DetailPaneSashListener(this, settings, sash));
    }

    /**
     * Adds a caption cell and then a wrapping, italic value cell to parent, in that order, so
     * parent must use a two-column GridLayout. A null caption leaves the caption empty for a later
     * setTitle.
     */
    private LabelledControl createRow(Composite parent, String caption) {
        Label captionLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        captionLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        if (caption != null) {
            captionLabel.setText(caption);
        }
        Label valueLabel = WidgetFactory.createLabel(parent, SWT.WRAP);
        valueLabel.setFont(FontRegistry.getInstance().getItalicFont());
        valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        return new LabelledControl(captionLabel, valueLabel);
    }

    /**
     * Same cell order as createRow, but the value is a LocationField that does not grab extra
     * width.
     */
    private LabelledControl createValueRow(Composite parent, String caption) {
        Label captionLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        captionLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        if (caption != null) {
            captionLabel.setText(caption);
        }
        LocationField valueField = new LocationField(parent);
        valueField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return new LabelledControl(captionLabel, valueField);
    }

    /**
     * Static bridge to the private toHttpUrl for callers outside this class.
     */
    public static String resolveLink(DetailPane pane, String text) {
        return pane.toHttpUrl(text);
    }

    private String toHttpUrl(String text) {
        if (!text.contains("://")) {
            text = "http://" + text;
        }
        return text;
    }

    /**
     * Static bridge so that callers outside the class can run updateSize.
     */
    public static void updateLayout(DetailPane pane) {
        pane.updateSize();
    }

    /**
     * Returns the folder set by the last selection change. That is either the selection's single
     * folder object, a WrappedItem around its base object, or null.
     */
    public static AbstractLink getDetailsSource(DetailPane pane) {
        return pane.contentFolder;
    }

    /**
     * Reads and writes only the closeIcon field. Replacing the reference does not change the image
     * already set on closeLabel.
     */
    public static ImageRef getHeaderImage(DetailPane pane) {
        return pane.closeIcon;
    }

    public static void setHeaderImage(DetailPane pane, ImageRef image) {
        pane.closeIcon = image;
    }

    /**
     * Reads and writes only the editIcon field. Replacing the reference does not change the image
     * already set on editLabel.
     */
    public static ImageRef getDetailImage(DetailPane pane) {
        return pane.editIcon;
    }

    public static void setDetailImage(DetailPane pane, ImageRef image) {
        pane.editIcon = image;
    }

    public static ImageRef getPreviewImage(DetailPane pane) {
        return pane.thumbnail;
    }

    public static void setPreviewImage(DetailPane pane, ImageRef image) {
        pane.thumbnail = image;
    }

    /**
     * Keeps the current width, asks the layout how tall the content must be at that width, and
     * sizes scrollContent to the result. This is what sets the scroller's vertical range. For
     * example, at width 300 with content needing 900 pixels, scrollContent becomes 300 wide and
     * 900 tall.
     */
    private void updateSize() {
        int prefWidth = scrollContent.getSize().x;
        Point prefSize = scrollContent.computeSize(prefWidth, SWT.DEFAULT, false);
        scrollContent.setSize(prefSize);
        // setSize lays the children out again only when the size actually changes. This call
        // places them even when it does not.
        scrollContent.layout();
    }

    /**
     * Hiding takes both steps. exclude removes the control's cell from GridLayout so that no blank
     * gap is left, and setVisible stops it from being drawn. A control whose layout data is not a
     * GridData is left as it is.
     */
    private void setControlVisible(Control control, boolean visible) {
        if(control.getLayoutData() instanceof GridData) {
            ((GridData)control.getLayoutData()).exclude = !visible; 
            control.setVisible(visible);
        }
    }

    /**
     * Has the same effect as setControlVisible(control, false).
     */
    @Deprecated
    private void hideControl(Control control) {
        if(control.getLayoutData() instanceof GridData) {
            ((GridData)control.getLayoutData()).exclude = true;
            control.setVisible(false);
        }
    }

    /**
     * Has the same effect as setControlVisible(control, true).
     */
    @Deprecated
    private void showControl(Control control) {
        if(control.getLayoutData() instanceof GridData) {
            ((GridData)control.getLayoutData()).exclude = false;
            control.setVisible(true);
        }
    }

    /**
     * The text is written before the visibility is decided. A null value writes null and hides the
     * row, and the next non-null value brings the row back with the new text.
     */
    private void setRowValue(LabelledControl row, String value) {
        row.setTextIfChanged(value);
        setRowVisible(row, value != null);
    }

    /**
     * The command is applied even when it is null, and a null command hides the row.
     */
    private void setRowLinkTarget(LabelledControl row, Command3 command) {
        row.getHolder().applyCommand(command);
        setRowVisible(row, command != null);
    }

    /**
     * The caption is always replaced, but visibility depends only on the value: a row with a
     * caption and a null value is still hidden.
     */
    private void setRowTitleValue(LabelledControl row, String title, String value) {
        row.setTitle(title);
        setRowValue(row, value);
    }

    /**
     * Both cells of the row are excluded or included together. If only one of them were excluded,
     * the two-column grid would pair every later caption with the wrong value cell.
     */
    private void setRowVisible(LabelledControl row, boolean visible) {
        if(row.getTitleLabel().getLayoutData() instanceof GridData) {
            ((GridData)row.getTitleLabel().getLayoutData()).exclude = !visible;
            row.getTitleLabel().setVisible(visible);
        }
        if(row.getControl().getLayoutData() instanceof GridData) {
            ((GridData)row.getControl().getLayoutData()).exclude = !visible;
            row.getControl().setVisible(visible);
        }
    }

    /**
     * Has the same effect as setRowVisible(row, false).
     */
    @Deprecated
    private void hideRow(LabelledControl row) {
        if(row.getTitleLabel().getLayoutData() instanceof GridData) {
            ((GridData)row.getTitleLabel().getLayoutData()).exclude = true;
            row.getTitleLabel().setVisible(false);
        }
        if(row.getControl().getLayoutData() instanceof GridData) {
            ((GridData)row.getControl().getLayoutData()).exclude = true;
            row.getControl().setVisible(false);
        }
    }

    /**
     * Has the same effect as setRowVisible(row, true).
     */
    @Deprecated
    private void showRow(LabelledControl row) {
        if(row.getTitleLabel().getLayoutData() instanceof GridData) {
            ((GridData)row.getTitleLabel().getLayoutData()).exclude = false;
            row.getTitleLabel().setVisible(true);
        }
        if(row.getControl().getLayoutData() instanceof GridData) {
            ((GridData)row.getControl().getLayoutData()).exclude = false;
            row.getControl().setVisible(true);
        }
    }

    /**
     * Does nothing when no model is set. With an icon, the old ImageRef and the new source go to
     * replaceRef, and the label, the section and its visibility follow. Without one, the image is
     * cleared and the section is disabled and removed from the layout. Each branch lays out the
     * label's parent so that the label re-measures for the new image.
     */
    private void refreshThumbnail() {
        if (getModel() != null) {
            ImageSource preview = getModel().getIcon();
            if (preview != null) {
                thumbnail = ImageRef.replaceRef(this.thumbnail, preview);
                thumbnailLabel.setImage(thumbnail.getImage());
                thumbnailLabel.getParent().layout();
                thumbnailSection.setEnabled(true);
                showControl(thumbnailSection);
            }
            else {
                thumbnailLabel.setImage(null);
                thumbnailLabel.getParent().layout();
                thumbnailSection.setEnabled(false);
                hideControl(thumbnailSection);
            }
        }
    }

    /**
     * Called by refresh only after it has checked that the model is not null. It fills the rows
     * from the model in grid order. A ContentException from any getter stops filling at that
     * point: rows already written keep their new values, and later rows keep the previous item's
     * values. The layout calls and the lastUpdate stamp run in both cases.
     */
    private void refreshDetails() {
        try {
            String s = getModel().getDescription();
            // escapeMnemonics is applied because SWT labels treat & as a mnemonic marker, which
            // would otherwise turn a literal & in the description into an underline.
            descriptionLabel.setText(s == null ? "" : WidgetFactory.escapeMnemonics(s));
            setControlVisible(descriptionLabel, s != null);
            // vs records whether the description, the tags or the link is shown, and decides the
            // gap above the grid further down.
            boolean vs = s != null;

            String t = getModel().getTooltip();
            tagsRow.setTextIfChanged(t);
            setControlVisible(tagsPane, t != null);
            vs = vs || t != null;

            String l = getModel().getHint();
            if (l != null) {
                // StringUtil.anchor receives the href attribute text and the hint as the visible
                // label, so the link shows the hint itself, and the tooltip repeats it.
                linkLabel.setText(StringUtil.anchor("href=\"" + l + "\"", l));
                linkLabel.setToolTipText(l);
                vs = true; 
            }
            // Next, the details grid's top indent is set to 4 pixels when vs is true, or to 0 when
            // nothing above it is shown.
            setControlVisible(linkLabel, l != null);

            ((GridData)detailsGrid.getLayoutData()).verticalIndent = vs ? 4 : 0;

            String type = getModel().getType();
            // The type value is written unconditionally; unlike the other rows, this one has no
            // visibility rule.
            typeLabel.setText(type);
            setRowValue(versionRow, getModel().getVersion());
            setRowValue(checksumRow, getModel().getChecksum());
            setRowValue(remoteIpRow, getModel().getAddressText(this));
            setRowValue(localIpRow, getModel().getIpAddress());
            setRowValue(hashRow, getModel().getConnectionStatus());
            // Caption and value for these three rows come from the model's primary, secondary and
            // tertiary getters, whatever the field names suggest. Each row hides when its value is
            // null.
            setRowTitleValue(sizeRow, getModel().getPrimaryLabel(), getModel().getPrimaryValue(context.getViewManager()));
            setRowTitleValue(createdRow, getModel().getSecondaryLabel(), getModel().getSecondaryValue());
            setRowTitleValue(updatedRow, getModel().getTertiaryLabel(), getModel().getTertiaryValue());

            String dateTitle = getModel().getAuxText();
            // The visibility of this row depends on the title from getAuxText, not on the value.
            // The formatted value is written even when the row ends up hidden.
            dateRow.setTitle(dateTitle);
            dateRow.setTextIfChanged(Formatter.formatTimestamp(getModel().getSizeBytes()));
            setRowVisible(dateRow, dateTitle != null);
            
            String location = getModel().getModifiedValue(context.getViewManager());
            locationRow.setTextIfChanged(location);
            setRowVisible(locationRow, location != null);

            String by = getModel().getSecondaryText(context.getViewManager());
            // The model's text goes into the caption cell, with the model's alignment. When it is
            // null, the caption keeps its old text and the row is hidden, while the subtitle and
            // the command below are still applied.
            if (by != null) {
                byRow.getTitleLabel().setText(by);
                byRow.getTitleLabel().setAlignment(getModel().getStyle(context.getViewManager()));
            }
            byRow.setTextIfChanged(getModel().getSubtitle());
            byRow.getHolder().applyCommand(getModel().getDefaultCommand(context));
            setRowVisible(byRow, by != null);

            String deleted = getModel().getNote();
            deletedRow.setTextIfChanged(deleted);
            setRowVisible(deletedRow, deleted != null);

            String access = getModel().getTertiaryText(context.getViewManager());
            accessRow.setTextIfChanged(access);
            setRowVisible(accessRow, access != null);

            String owner = getModel().getWarning();
            // The linked-by row gets its text from getWarning and its command from
            // getSecondaryCommand, and is shown only when that text is not null.
            linkedByRow.setTextIfChanged(owner);
            linkedByRow.getHolder().applyCommand(getModel().getSecondaryCommand(context));
            setRowVisible(linkedByRow, owner != null);
            
            // This is the only getter that receives the stored selection rather than the view
            // manager or the context.
            String linksTo = getModel().getSelectionLabel(this.selectedNode);
            linksToRow.setTextIfChanged(linksTo);
            linksToRow.getHolder().applyCommand(getModel().getActionCommand(context));
            setRowVisible(linksToRow, linksTo != null);
            
            String ownerText = getModel().getLocationLabel();
            ownerRow.setTextIfChanged(ownerText);
            ownerRow.getHolder().applyCommand(getModel().getExtraCommand(context));
            setRowVisible(ownerRow, ownerText != null);
            
            String g = getModel().getHelpText();
            groupRow.setTextIfChanged(g);
            groupRow.getHolder().applyCommand(getModel().getTertiaryCommand(context));
            setRowVisible(groupRow, g != null);
            
            String r = getModel().getBadge();
            revisionRow.setTextIfChanged(r);
            setRowVisible(revisionRow, r != null);

            // a message about the visibility of the file
            String vis = getModel().getVisibility();
            // As with the other rows, the message is written first, and the row is hidden when the
            // model has none.
            visibilityRow.setTextIfChanged(vis);
            setRowVisible(visibilityRow, vis != null);
            
            String upload = getModel().getFooter();
            uploadRow.setTextIfChanged(upload);
            setRowVisible(uploadRow, upload != null);

            String user = getModel().getKindLabel();
            userRow.setTextIfChanged(user);
            setRowVisible(userRow, user != null);
            
            String groupName = getModel().getSourceLabel();
            groupNameRow.setTextIfChanged(groupName);
            setRowVisible(groupNameRow, groupName != null);

            Integer c = getModel().getCount();
            // A null count writes "0" but hides the row. A real count of 0 shows "0".
            commentsRow.setTextIfChanged(Integer.toString(c == null ? 0 : c));
            setRowVisible(commentsRow, c != null);

            MediaInfo mediaInfo = getModel().getMediaInfo();
            List<NameValuePair> metadataFields = Collections.<NameValuePair> emptyList();
            // ImageInfo media provide getImageFields(true), and all other media provide
            // getDefaultFields. Without media the list stays empty, i stays at 0, and the second
            // loop hides all ten rows.
            if (mediaInfo != null) {
                if (mediaInfo instanceof ImageInfo) {
                    metadataFields = mediaInfo.getImageFields(true);
                } else {
                    metadataFields = mediaInfo.getDefaultFields();
                }
            }

            int i = 0;
            for (/* */; i < metadataFields.size(); i++) {
                // At most 10 metadata fields fit, one per row pre-created in the constructor. An
                // 11th would make extraRows.get throw IndexOutOfBoundsException, which the
                // ContentException handler does not catch.
                LabelledControl row = extraRows.get(i);
                NameValuePair extra = metadataFields.get(i);
                String caption = extra.getName();
                String text = extra.getValue();
                // A pair with a null name or value hides its row but still uses up that slot. With
                // the fields A, (null, x) and C, rows 0 and 2 are shown and row 1 is hidden.
                if (caption == null || text == null) {
                    hideRow(row);
                } else {
                    row.setTitle(caption);
                    row.setTextIfChanged(text);
                    showRow(row);
                }
            }
            // With 3 fields, this loop hides rows 3 to 9, so text left over from an earlier item
            // never stays visible.
            for (/* */; i < extraRows.size(); i++) {
                LabelledControl row = extraRows.get(i);
                hideRow(row);
            }

            detailsSection.setEnabled(true);
        }
        catch (ContentException e) {
            // The edit icon is hidden here even if refresh made it visible a moment earlier,
            // because refreshDetails runs after that call.
            detailsSection.setEnabled(false);
            editLabel.setVisible(false);
        }

        // The visibility changes above changed the excluded cells, so each affected composite is
        // laid out again. refresh then lays out the pane and calls updateSize.
        detailsGrid.layout();
        tagsPane.layout();
        detailsContent.layout();

        // This stamp is what makes scheduleUpdate choose the longer delay for events that arrive
        // within the next second.
        lastUpdate = new Date().getTime();
    }

    /**
     * The selection became active or inactive (ListEventListener; the item view gaining or losing
     * the focus tells it). Like the other sidebar facades the pane stays as it is: disabling it
     * would shut out its comment box, which the focus has just entered.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public Point computeSize(int wHint, int hHint) {
        return super.computeSize(wHint, hHint);
    }

    /**
     * Refreshes at once rather than through the timer. Like any SWT widget access, it has to run
     * on the display thread.
     */
    public void refreshContent() {
        refresh();
    }

    /**
     * Package-level access to the single shared refresh runnable.
     */
    static Runnable getRefreshTask(DetailPane pane) {
        return pane.refreshTask;
    }

    /**
     * Returns without touching any widget once the pane is disposed or while the sidebar is
     * hidden. A refresh that runs while the pane is hidden therefore does nothing; the next
     * setVisible call schedules another one.
     */
    private void refresh() {
        final TimeMachineFilter filter = context.getViewManager().getTimeMachineFilter();
        if (!isDisposed() && context.isSidebarVisible()) {
            boolean active;
            try {
                // With the time machine filter off, the item is always shown. With it on, the item
                // must match the filter, otherwise the pane is cleared as if nothing were
                // selected. If the match test throws ContentException, details are shown anyway.
                active = !filter.isActive() || (getModel() != null && getModel().isVisibleIn(filter));
            }
            catch (ContentException e) {
                active = true;
            }
            // This clears only the title, description, tags and link, and disables both sections.
            // The rows in the details grid and the thumbnail image keep whatever the previous item
            // put there.
            if (getModel() == null || !active) {
                titleLabel.setText("");
                thumbnailSection.setEnabled(false);
                detailsSection.setEnabled(false);
                descriptionLabel.setText("");
                hideControl(descriptionLabel);
                tagsRow.setTextIfChanged(null);
                hideControl(tagsPane);
                linkLabel.setText("");
                linkLabel.setToolTipText(null);
                hideControl(linkLabel);
                editLabel.setVisible(false);
            }
            else {
                // canEdit decides the flag that getName receives.
                titleLabel.setText(WidgetFactory.escapeMnemonics(getModel().getName(canEdit())));
                titleLabel.getParent().layout();
                editLabel.setVisible(getModel().isRenamable());

                // The thumbnail is refreshed before the details. The details step can still hide
                // the edit icon that was set just above.
                refreshThumbnail();
                refreshDetails();
            }
    
            // layout with a changed-control array lays out detailsContent and every ancestor up to
            // this pane, so the rows' new sizes are picked up. updateSize then fits scrollContent
            // to the new height.
            layout(new Control[] { detailsContent });
            updateSize();
        }
    }

    /**
     * Reports whether the selection filter shows file extensions; refresh passes this flag to the
     * model's getName.
     */
    private boolean canEdit() {
        return context.getSelectionFilter().showFileExtensions();
    }

    /**
     * Every call, whether it shows or hides the pane, schedules a general refresh.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        scheduleUpdate(Category.GENERAL);
    }

    /**
     * Only the six categories listed schedule a refresh; any other category is ignored. The delay
     * is 80 ms, or 200 ms when the last refresh ended less than a second ago. For example, after a
     * refresh at t=1000, an event at t=1500 waits 200 ms and one at t=2100 waits 80 ms. On the
     * display thread the timer is set directly; otherwise, or once the display is disposed, a
     * DetailTimerTask carrying the delay is queued through asyncExecWidget.
     */
    private void scheduleUpdate(Category category) {
        switch (category) {
            case GENERAL :
            case THUMBNAIL_CHANGED:
            case COMMENT_CHANGED:
            case EXTRA_CHANGED:
            case PREVIEW_CHANGED:
            case CONTENT_CHANGED:
                int d = 80;
                if (System.currentTimeMillis() - lastUpdate < 1000) {
                    d = 200;
                }
                final int timeout = d;
    
                if (!isDisposed()) {
                    Display display = getDisplay();
                    if (!display.isDisposed() && Thread.currentThread() == display.getThread()) {
                        display.timerExec(timeout, refreshTask);
                    }
                    else {
                        FacadeApplication.asyncExecWidget(this, new DetailTimerTask(this, display, timeout));
                    }
                }
                break;
            default :
                // do nothing
        }
    }

    /**
     * A group event counts only when the folder is the very object stored as the content item,
     * since == compares identity. An equal but distinct folder object is ignored.
     */
    @Override
    public void onGroupChanged(FolderItem2 folder, Category category, Object data) {
        if (folder == getContentItem()) scheduleUpdate(category);
    }

    /**
     * Item events are not filtered by item: a change to any item schedules a refresh for its
     * category.
     */
    @Override
    public void onItemChanged(AbstractFileItem2 item, Category category, Object data) {
        scheduleUpdate(category);
    }

    /**
     * Left empty: state changes do not schedule a refresh.
     */
    public void onStateChanged(boolean state) {
    }

    /**
     * newSelection must not be null. The item and folder are taken first, then the fallback below,
     * then the model is built from the whole selection. The refresh is only scheduled, not run
     * here, so quick successive selections on the display thread share one timer.
     */
    @Override
    public void onSelectionChanged(FileSelection oldSelection, FileSelection newSelection) {
        selectedNode = newSelection;
        setContentItem(newSelection.getSingleItemOrBase());
        setContentFolder(newSelection.getSingleFolderObject());
        // When there is a single item but no folder object, the selection's base object is wrapped
        // so that getDetailsSource still returns something.
        if (getContentFolder() == null && getContentItem() != null) setContentFolder(new WrappedItem(newSelection.getBaseObject()));
        setModel(selectionMapper.createDetailFacade(selectedNode));
        scheduleUpdate(Category.GENERAL);
    }

    /**
     * Schedules an asynchronous refresh of all detail fields.
     */
    public void requestRefresh() {
        scheduleUpdate(Category.GENERAL);
    }

    /**
     * File events are not filtered by source node, only by category in scheduleUpdate.
     */
    @Override
    public void onFileEvent(FileNode3 source, Category category, Object data) {
        scheduleUpdate(category);
    }

    /**
     * Plain field access. onGroupChanged compares incoming folders against this value.
     */
    @Deprecated
    private AbstractFileItem2 getContentItem() {
        return contentItem;
    }

    @Deprecated
    private void setContentItem(AbstractFileItem2 selectedItem) {
        this.contentItem = selectedItem;
    }

    /**
     * Plain field access; getDetailsSource reads the same field directly.
     */
    @Deprecated
    private AbstractLink getContentFolder() {
        return contentFolder;
    }

    @Deprecated
    private void setContentFolder(AbstractLink selectedFolder) {
        this.contentFolder = selectedFolder;
    }

    /**
     * Null before the first selection, and whenever the FacadeRegistry returns no model for the
     * selection.
     */
    private ItemProperties getModel() {
        return model;
    }

    private void setModel(ItemProperties model) {
        this.model = model;
    }
}
