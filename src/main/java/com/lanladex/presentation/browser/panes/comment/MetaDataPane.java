/*
 * Shows one comment item as a white-margined block: a header bar with an icon link and a gray date
 * label, a read-only wrapping text, and an "x" label for deleting. The constructor builds the
 * widgets and then calls refresh(), which rereads the model and restyles the block. Type 1 items
 * get underlined links for each URI found in the text and a background that alternates with the
 * item number. Type 2 items get bold ranges taken from the model's links, a note background and a
 * hidden icon link. Each style range carries data (the URI or the action), which findDataAt and
 * dataAt return for a mouse position.
 */
package com.lanladex.presentation.browser.panes.comment;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.lanladex.presentation.widget.IconLink;

import app.ui.BaseMenuEntry;
import app.ui.ColorCache;
import app.ui.ColorScheme;
import app.ui.CommentItem;
import app.ui.FacadeApplication;
import app.ui.FontRegistry;
import app.ui.IconLoader;
import app.ui.MetaDeleteListener;
import app.ui.MetaHoverListener;
import app.ui.MetaLinkClickListener;
import app.ui.MetaResizeListener;
import app.ui.RefreshListener2;
import app.ui.TimedAction;
import app.ui.Messages;
import app.ui.UriMatch;
import app.ui.UriUtils;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * an extended label component, which holds additional meta data like links
 */
public class MetaDataPane extends Composite implements RefreshListener2,
		DisposeListener {
	private static final Logger log = LoggerFactory.getLogger(MetaDataPane.class);
	private final CommentItem model;
	private final Composite headerBar;
	private final IconLink iconLink;
	private final Label titleLabel;
	private final StyledText commentText;
	private final Label deleteLabel;

	/**
	 * a meta pane
	 * 
	 * @param parent
	 *            the parent composite
	 * @param colorContext
	 *            the color cache
	 * @param metaModel
	 *            the items
	 */
	public MetaDataPane(Composite parent, ColorCache colorContext,
			CommentItem metaModel) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 8;
		layout.marginTop = 8;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 4;
		setLayout(layout);
		this.model = metaModel;
		// Grabs width but not height, so refresh() can collapse the block by setting this data's
		// heightHint to 0 and restore it with SWT.DEFAULT.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		setLayoutData(gridData);
		// The white start color is replaced by the type's background on the first refresh() of a
		// visible item.
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		addDisposeListener(this);
		// -----------------------------------
		// the header icon
		// -----------------------------------
		headerBar = new Composite(this, SWT.NONE);
		GridLayout headerLayout = new GridLayout(2, false);
		headerLayout.marginWidth = 0;
		headerLayout.marginHeight = 1;
		headerLayout.horizontalSpacing = 0;
		headerLayout.verticalSpacing = 0;
		headerBar.setLayout(headerLayout);
		headerBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		headerBar.setBackgroundMode(SWT.INHERIT_FORCE);
		IconLoader icons = metaModel.getActions();
		// Listeners are cleared on the model's icon loader before it is passed to a new resize
		// listener on the parent and to the icon link.
		icons.clearListener();
		parent.addControlListener(new MetaResizeListener(this, icons));
		iconLink = new IconLink(headerBar, icons, new ColorScheme(colorContext, colorContext.getLinkColor(), colorContext.getBackgroundColor()),
				true, true);
		final GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		iconLink.setLayoutData(layoutData);
		// ------------------------------------
		// the header label
		// ------------------------------------
		titleLabel = WidgetFactory.createLabel(headerBar, SWT.NONE);
		titleLabel.setText(metaModel.getDateText());
		titleLabel.setForeground(titleLabel.getDisplay().getSystemColor(
				SWT.COLOR_GRAY));
		// Aligned to the end and not grabbing space, so the date sits at the right of the
		// two-column header while the icon link fills the rest.
		GridData titleLabelData = new GridData(SWT.END, SWT.FILL, false, false);
		titleLabel.setLayoutData(titleLabelData);
		// ------------------------------------
		// the comment text
		// ------------------------------------
		commentText = new StyledText(this, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		commentText.setFont(FontRegistry.getInstance().getSystemFont());
		commentText.setBackground(FacadeApplication.getRootApp().getTheme()
				.getBackgroundColor());
		commentText.setForeground(FacadeApplication.getRootApp().getTheme()
				.getForegroundColor());
		GridData commentTextData = new GridData(SWT.FILL, SWT.FILL, true, false, 1,
				1);
		commentText.setLayoutData(commentTextData);
		// Called again on each visible refresh(), so the menu is rebuilt from the model's current
		// menu items.
		attachContextMenu(commentText);
		commentText.addMouseMoveListener(new MetaHoverListener(this));
		commentText.addMouseListener(new MetaLinkClickListener(this, metaModel));
		// ------------------------------------
		// the label for deleting comments
		deleteLabel = new Label(this, SWT.NONE);
		deleteLabel.setText("x");
		deleteLabel.setToolTipText(Messages
				.getString("AwesomePane.Comment.Delete"));
		deleteLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, true,
				false, 1, 1));
		// Whether this label shows and takes space is decided in refresh() from canDelete().
		deleteLabel.addMouseListener(new MetaDeleteListener(this, metaModel));
		// ------------------------------------
		refresh();
	}

	/**
	 * find text data at point x, y
	 * 
	 * @param e
	 *            the mouse event
	 * @return the data of the style range at the location, or null
	 */
	private Object findDataAt(MouseEvent e) {
		try {
			// getOffsetAtLocation throws IllegalArgumentException when the point is not over a
			// character; the catch below turns that into null.
			int offsetAtLocation = commentText.getOffsetAtLocation(new Point(
					e.x, e.y));
			StyleRange styleRangeAtOffset = commentText
					.getStyleRangeAtOffset(offsetAtLocation);
			if (styleRangeAtOffset == null) {
				return null;
			}
			// The data is a URI for type 1 items and an action for type 2 items, as set in
			// refresh().
			return styleRangeAtOffset.data;
		} catch (IllegalArgumentException e2) {
			// no char at loc
			return null;
		}
	}

	/**
	 * attach context menu for commenting area
	 * 
	 * @param control
	 *            the control that gets the menu
	 */
	private void attachContextMenu(Control control) {
		// Menus built by earlier calls are disposed first, so repeated refreshes don't pile up
		// menus.
		if (getMenu() != null) {
			getMenu().dispose();
		}
		if (control.getMenu() != null) {
			control.getMenu().dispose();
		}
		Menu m = new Menu(this);
		// The same menu is given to both the text and the pane, so right-clicking either shows the
		// model's entries.
		BaseMenuEntry.addEntries(m, model.getMenuItems(), 0);
		control.setMenu(m);
		setMenu(m);
	}

	/**
	 * refresh ui
	 */
	public void refresh() {
		// adjust size
		GridData grid = (GridData) getLayoutData();
		// setVisible alone only hides; the heightHint of 0 in the else branch also removes the
		// block's space from the layout.
		setVisible(model.isVisible());
		if (model.isVisible()) {
			attachContextMenu(commentText);
			this.titleLabel.setText(model.getDateText());
			String text = model.getText();
			this.commentText.setText(text);// refresh the text..
			// bkg stays null for any type other than 1 or 2, and a null background gives the
			// widgets their default color.
			Color bkg = null;
			Color lnk = getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
			// highlights by type...
			switch (model.getType()) {
			case 1:
				// Each match gives a blue, underlined range whose data is the URI, so a click
				// position can be mapped back to the link.
				Collection<UriMatch> findLinks = UriUtils.findLinks(text);
				for (UriMatch uriMatch : findLinks) {
					StyleRange range = new StyleRange();
					range.start = uriMatch.start;
					range.length = uriMatch.length;
					range.foreground = lnk;
					range.underline = true;
					range.data = uriMatch.uri;
					commentText.setStyleRange(range);
				}
				// Even numbers get the light background and odd numbers the alternate one, for
				// example item 4 light and item 5 alternate, which stripes consecutive comments.
				switch (model.getNumber() % 2) {
				case 0:
					bkg = FacadeApplication.getRootApp().getTheme()
							.getLightBackground();
					break;
				case 1:
					bkg = FacadeApplication.getRootApp().getTheme()
							.getPanelAltBackground();
					break;
				}
				iconLink.refresh();
				iconLink.setVisible(true);
				break;
			case 2:
				// style out the data...
				List<TimedAction> ranges = Arrays.asList(model.getLinks());
				for (TimedAction timedAction : ranges) {
					StyleRange range = new StyleRange();
					range.start = timedAction.start;
					// end is exclusive: start 3 and end 8 give a bold range of length 5.
					range.length = timedAction.end - timedAction.start;
					range.foreground = lnk;
					range.fontStyle = SWT.BOLD;
					range.data = timedAction.action;
					commentText.setStyleRange(range);
				}
				bkg = FacadeApplication.getRootApp().getTheme()
						.getNoteBackground();
				iconLink.setVisible(false);
				break;
			}
			deleteLabel.setVisible(model.canDelete());
			((GridData) deleteLabel.getLayoutData()).heightHint = model
					.canDelete() ? SWT.DEFAULT : 0;
			// Undoes the collapse set by the hidden branch when an item becomes visible again.
			grid.heightHint = SWT.DEFAULT;
			setBackground(bkg);
			headerBar.setBackground(bkg);
			commentText.setBackground(bkg);
			deleteLabel.setBackground(bkg);
			// The header is laid out before the block so the date and icon sizes are current when
			// the block is arranged.
			headerBar.layout();
			layout();
		} else {
			// adjust size
			grid.heightHint = 0;
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// The icon link is disposed explicitly when this block is disposed, guarded so a second
		// disposal is skipped.
		if (iconLink != null && !iconLink.isDisposed()) {
			iconLink.dispose();
		}
	}

	@Override
	public void refresh2() {
		// ignore
	}

	@Override
	public Control getControl() {
		return this;
	}

	/**
	 * Static access to findDataAt, returning the style data under the mouse or null.
	 */
	public static Object dataAt(MetaDataPane pane, MouseEvent e) {
		return pane.findDataAt(e);
	}
}
