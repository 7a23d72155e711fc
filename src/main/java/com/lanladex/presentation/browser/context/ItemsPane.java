package com.lanladex.presentation.browser.context;

import app.ui.DropPosition;
import app.ui.BaseRenderer;
import app.ui.BrowserContext;
import app.ui.ColorCache;
import app.ui.ContextMenus;
import app.ui.ErrorDialog2;
import app.ui.FacadeApplication;
import app.ui.UserException;
import app.ui.FileDeleteAction;
import app.ui.FileView;
import app.ui.GroupTreeController;
import app.ui.ItemLayout;
import app.ui.ItemsDragSource;
import app.ui.ItemsDropTarget;
import app.ui.ItemsLayout;
import app.ui.ItemsPaneDragEffect;
import app.ui.ItemsPaneFocusListener;
import app.ui.ItemsPaneHitTester;
import app.ui.ItemsPaneMouseMoveListener;
import app.ui.ItemsPanePaintListener;
import app.ui.ItemsPaneResizeListener;
import app.ui.ItemsPaneSelectionListener;
import app.ui.ItemsPaneTooltipSupport;
import app.ui.ItemsProvider;
import app.ui.LayerManager;
import app.ui.MenuAction;
import app.ui.Preferences;
import app.ui.AbstractItemRenderer;
import app.ui.SelectionRectangle;
import app.ui.ToggleSidebarAction;
import app.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The icon view main component. It contains an ItemsLayout
 * and a LayerManager that is used for (de)activating layers (layers used to paint items
 * and selection markers).<br>
 *
 * It also contains some support classes and listeners.
 *
 */
public class ItemsPane extends Composite implements ItemsProvider, DisposeListener, KeyListener, MouseListener {
	private static final Logger log = LoggerFactory.getLogger(ItemsPane.class);


	/**
	 * Controller object
	 */
	private GroupTreeController browser;
	/**
	 * Layer manager that takes care of active layers
	 */
	private final LayerManager layers = new LayerManager();
	/**
	 * box to mark selections
	 */
	private SelectionRectangle selectionBox;
	/**
	 * Canvas abstraction, used to store items and perform input selection
	 */
	private ItemsLayout canvas;

	/**
	 * True if there's the possibility for a drag operation
	 */
	private boolean dragging = false;

	private MenuAction backAction;
	private MenuAction forwardAction;
	private BrowserContext session;

	private DragSourceEffect dragEffect;


	public ItemsPane(Composite parent, ColorCache theme, ContextMenus menus, GroupTreeController browser) {
		super(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		setMenu(menus.createMenu(getShell()));
		setBackgroundMode(SWT.INHERIT_FORCE);

		addKeyListener(this);

		setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
		setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
		this.browser = browser;
		this.session = browser.getContext();
		// The canvas must exist and be populated before initialize registers it as a painter and
		// before the first scroll bar update reads its layout strategy.
		canvas = new ItemsLayout(this, browser, getSize());
		canvas.populate(session);
		initialize();
		initDragDrop();
		refresh();
		updateScrollBars(true);
		canvas.scrollToFirstSelected();

		backAction = session.getActionFactory().getBackAction(null);
		forwardAction = session.getActionFactory().getForwardAction(null);
		addDisposeListener(this);

		new ItemsPaneHitTester(this, this);
		new ItemsPaneTooltipSupport(this, this, 32, browser);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Composite#layout()
	 */
	@Override
	public void layout() {
		// Composite construction may call layout before the canvas field is assigned, hence the
		// null check.
		if (canvas != null) {
			canvas.layout();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Composite#layout(boolean)
	 */
	@Override
	public void layout(boolean changed) {
		// All layout variants only relayout the item canvas; the arguments are ignored.
		layout();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Composite#layout(boolean, boolean)
	 */
	@Override
	public void layout(boolean changed, boolean all) {
		layout();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Composite#layout(org.eclipse.swt.widgets.Control[])
	 */
	@Override
	public void layout(Control[] changed) {
		layout();
	}

	private BaseRenderer itemAt(int x, int y) {
			final Rectangle area = getVisibleArea();
			return canvas.findItem(area.x + x, area.y + y);
	}

	private boolean containsItemAt(int x, int y) {
		return itemAt(x, y) != null;
	}

	/**
	 *
	 * @return the internal items_layout
	 */
	public ItemsLayout getCanvas() {
		return canvas;
	}

	public static SelectionRectangle selectionBoxOf(ItemsPane pane) {
		return pane.selectionBox;
	}

	public static GroupTreeController browserOf(ItemsPane pane) {
		return pane.browser;
	}

	public static LayerManager layersOf(ItemsPane pane) {
		return pane.layers;
	}

	public static BrowserContext sessionOf(ItemsPane pane) {
		return pane.session;
	}

	public static void setDragging(ItemsPane pane, boolean dragging) {
		pane.dragging = dragging;
	}

	public static boolean isDraggingOf(ItemsPane pane) {
		return pane.dragging;
	}

	public static boolean hasItemAt(ItemsPane pane, int x, int y) {
		return pane.canvas.itemAt(x, y, pane.getVisibleArea()) != null;
	}

	/**
	 * Maps scroll bar positions to content coordinates; the rectangle's size is the widget size,
	 * so callers add its x and y to widget-relative mouse coordinates.
	 */
	public Rectangle getVisibleArea() {
		int x = getHorizontalBar().getSelection();
		int y = getVerticalBar().getSelection();

		ItemLayout strategy = canvas.getLayoutStrategy();

		Point maxSize =  strategy.getMaxSize();

		if (maxSize != null) {
			// Rounds the scroll offset to the nearest multiple of the largest item size, e.g. with
			// maxSize.x 100 a selection of 149 becomes 100 and 150 becomes 200, so hit tests and
			// painting use the same cell-aligned origin.
			x = x + maxSize.x / 2;
			x = x - x % maxSize.x;

			y = y + maxSize.y / 2;
			y = y - y % maxSize.y;
		}

		Point size = getSize();

		return new Rectangle(x, y, size.x, size.y);
	}

	/**
	 * Initialization - sets layers and various listeners
	 */
	private void initialize() {
		selectionBox = new SelectionRectangle();
		// The selection box is painted on layers 0 and 2, around the items on layer 1.
		layers.setPainter(selectionBox, 0);
		layers.setPainter(selectionBox, 2);
		layers.setPainter(canvas, 1);
		addControlListener(new ItemsPaneResizeListener(this));
		ItemsPaneSelectionListener selectionListener = new ItemsPaneSelectionListener(this);
		addFocusListener(new ItemsPaneFocusListener(this));
		getHorizontalBar().addSelectionListener(selectionListener);
		getVerticalBar().addSelectionListener(selectionListener);
		addPaintListener(new ItemsPanePaintListener(this));
		addMouseMoveListener(new ItemsPaneMouseMoveListener(this));
		addMouseListener(this);
	}

	/**
	 * For items + groups, call ItemsLayout.activateAt with the right coordinates
	 * @param e
	 */
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (e.button == 1) {
			dragging = false;
			canvas.activateAt(e.x, e.y, getVisibleArea());
		}
	}

	/**
	 * MouseListener implementation for pressing mouse buttons.<br>
	 * A left click on the toggle area at the right edge toggles the sidebar.<br>
	 * Otherwise asks the canvas to select the item under the current coordinates.<br>
	 * If no item was selected and the left button was pressed,
	 * activates the selection box. Buttons 4 and 5 run the back and forward actions.
	 * @see ItemsLayout#selectOnMouseDown
	 */
	@Override
	public void mouseDown(MouseEvent e) {
			forceFocus();

			boolean ctrl = ((e.stateMask & SWT.MOD1) != 0);
			boolean shift = ((e.stateMask & SWT.SHIFT) != 0);

			// The toggle strip is only checked while the sidebar listener is not visible.
			if (!session.getListener2().isVisible()) {
				if (e.button == 1) {
					Rectangle cr = getBounds();
					int offset = 0;
					if (getVerticalBar().isVisible()) {
						offset = getVerticalBar().getSize().x
								+ (FacadeApplication.getService(
										Preferences.class)
										.getLevel() == 2 ? 3 : 0);
					}
					// The sidebar toggle is an 8 by 31 pixel strip at the right edge, vertically
					// centred and moved left past the vertical scroll bar (3 more pixels in UI
					// style 2); a left click there toggles the sidebar and stops further handling.
					int buttonX = cr.x + cr.width - offset;
					int centerY = cr.y + cr.height / 2;
					Rectangle buttonBounds = new Rectangle(buttonX - 7,
							centerY - 15, 8, 31);
					if (buttonBounds.contains(e.x, e.y)) {
						new ToggleSidebarAction().bindContext(session, null).execute();
						return;
					}
				}
			}

			// Selection happens on every button before the per-button branches, so a back or
			// forward button also updates the selection under the pointer.
			boolean selected = canvas.selectOnMouseDown(e.x, e.y, getVisibleArea(), ctrl, shift);

			if (e.button == 1) {
				// Marks a possible drag or click; mouseUp only calls handleClick for button 1
				// while this is set, and a double click clears it.
				dragging = true;

				// The rubber-band selection only starts on empty space and only when the
				// controller supports it.
				if (!selected) {
					if (browser.isSupported()) {
						selectionBox.begin(e.x, e.y);
					}
				}
			} else if (e.button == 4) {
				if (backAction.isEnabled()) {
					backAction.executeAction(e.stateMask);
				}
			} else if (e.button == 5) {
				if (forwardAction.isEnabled()) {
					forwardAction.executeAction(e.stateMask);
				}
			} else {
				canvas.selectAt(e.x, e.y, getVisibleArea(), ctrl);
			}
	}

	/**
	 * MouseListener implementation for mouse up.<br>
	 * If the mouse button was left and the selection
	 * box was active, it deactivates it and performs the selection action.
	 * Otherwise calls {@link ItemsLayout#handleClick}
	 *
	 * @param e the mouse event created by SWT
	 */
	@Override
	public void mouseUp(MouseEvent e) {

		boolean ctrl = ((e.stateMask & SWT.MOD1) != 0);
		boolean shift = ((e.stateMask & SWT.SHIFT) != 0);

		if (e.button == 1) {
			// An active selection box takes precedence: releasing commits the box selection and
			// skips the click handling.
			if (selectionBox != null && selectionBox.isActive()) {
				selectionBox.deactivate();
				canvas.commitSelection(ctrl);
				redraw();
			} else if (dragging) {
				dragging = false;
				canvas.handleClick(e.x, e.y, getVisibleArea(), ctrl, shift, e.button);
				// handleClick can dispose this pane (for instance by navigating), so redraw is
				// guarded.
				if (!isDisposed()) {
					redraw();
				}
			}

		} else {
			// For other buttons a true result from handleClick opens the context menu.
			if (canvas.handleClick(e.x, e.y, getVisibleArea(), ctrl, shift, e.button)) {
				this.getMenu().setVisible(true);
			}
			if (!isDisposed()) {
				redraw();
			}
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		canvas.dispose();
	}

	private void initDragDrop() {
		try {
			dragEffect = new ItemsPaneDragEffect(this);
			new ItemsDropTarget(this);
			new ItemsDragSource(this);
		} catch (SWTError e) {
			log.error("", e);
			ErrorDialog2 dialog = new ErrorDialog2(getShell(), new UserException(Messages.getString("Error.ItemsPane.DragDrop")));
			dialog.open();
		}
	}

	/**
	 * Asks the SWT widget to refresh its current display
	 */
	public void refresh() {
		if (!isDisposed()) {
			redraw();
		}
	}

	/**
	 *
	 * @param bar the scroll bar to update
	 * @param viewSize view window size in pixels (e.g. width of a widget)
	 * @param contentSize content size in pixels
	 * @param increment increment size in pixels
	 * @param resetPosition reset scroll bar position
	 */
	private void updateScrollBar(ScrollBar bar, int viewSize, int contentSize, int increment, boolean resetPosition) {

		 // When the content fits the view the bar is hidden and reset to 0, so getVisibleArea then
		 // starts at the content origin on that axis.
		 if (viewSize >= contentSize) {
			bar.setSelection(0);
			bar.setVisible(false);
			bar.setEnabled(false);
		} else {
			// Keeps the relative scroll position as a fraction of the old maximum so that it
			// survives a change in content size, e.g. selection 300 of maximum 1200 gives 0.25,
			// which becomes 500 when the maximum grows to 2000.
			float sel = (float) bar.getSelection() / bar.getMaximum();
			bar.setVisible(true);
			bar.setEnabled(true);
			bar.setMinimum(0);
			bar.setThumb(viewSize);
			// Rounds the page step down to a whole number of items, e.g. a view of 530 with
			// 100-pixel items pages by 500.
			bar.setPageIncrement((viewSize/increment) * increment);
			bar.setMaximum(contentSize);
			bar.setIncrement(1);
			// One scroll step is a fifth of an item, e.g. 20 pixels for 100-pixel items; the cast
			// truncates, so items narrower than 5 pixels give a step of 0.
			bar.setIncrement((int) (increment * 0.2));
			bar.setSelection(resetPosition ? 0 : (int) (sel * bar.getMaximum()));
		}
	}

	/**
	 * Updates the scroll bars after e.g. resize events
	 */
	public void updateScrollBars(boolean reset) {
		if (!isDisposed()) {
			Point size = getSize();
			ItemLayout strategy = canvas.getLayoutStrategy();
			Point maxSize = strategy.getSize();
			Point minSize = strategy.getMinSize();
			updateScrollBar(getHorizontalBar(), size.x, maxSize.x, minSize.x, reset);
			updateScrollBar(getVerticalBar(), size.y, maxSize.y, minSize.y, reset);
		}
	}

	/**
	 * If possible, scrolls the widget to the top row
	 */
	public void scrollToTop() {
		if (getVerticalBar().isVisible()) {
			getVerticalBar().setSelection(getVerticalBar().getMinimum());
			refresh();
		}
	}

	/**
	 * If possible, scrolls the widget to the bottom row
	 */
	public void scrollToBottom() {
		if (getVerticalBar().isVisible()) {
			getVerticalBar().setSelection(getVerticalBar().getMaximum());
			refresh();
		}
	}

	/**
	 * Finds the item at the given point, see {@link ItemsLayout#pickAt}
	 * @param point
	 * @return
	 */
	public DropPosition<?> findItemAt(Point point) {
		return canvas.pickAt(point, getVisibleArea());
	}


	@Override
	public Composite getComposite() {
		return this;
	}

	public boolean scrollIntoView(Rectangle bounds) {
		Rectangle visibleArea = getVisibleArea();
		int x = 0;
		int y = 0;
		if (visibleArea.x > bounds.x) {
			x = bounds.x - visibleArea.x;
		} else if (visibleArea.x + visibleArea.width < bounds.x + bounds.width) {
			x = bounds.x + bounds.width - visibleArea.x - visibleArea.width;
		}

		if (visibleArea.y > bounds.y) {
			// When scrolling up, 8 extra pixels are shown above the target bounds; scrolling down
			// aligns the bottom edge exactly.
			y = bounds.y - visibleArea.y -8;
		} else if (visibleArea.y + visibleArea.height < bounds.y + bounds.height) {
			y = bounds.y + bounds.height - visibleArea.y - visibleArea.height;
		}
		if (x != 0) {
			int xSelection = getHorizontalBar().getSelection();
			getHorizontalBar().setSelection(xSelection + x);
		}
		if (y != 0) {
			int ySelection = getVerticalBar().getSelection();
			getVerticalBar().setSelection(ySelection + y);
		}
		// Returns true only when a scroll bar was moved, in which case the pane is repainted.
		boolean res = x != 0 || y != 0;
		if (res) {
			refresh();
		}
		return res;
	}

	@Override
	public FileView<?>[] getItems(int x, int y) {
		return getCanvas().selectionForClick(x, y, getVisibleArea());
	}

	@Override
	public AbstractItemRenderer[] getActions() {
		return getCanvas().getSelectedItems();
	}


	@Override
	public DragSourceEffect getDragSourceEffect() {
		return dragEffect;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.keyCode) {
		case SWT.BS: {
			MenuAction ra = session.getActionFactory().getUpAction(null);
			if (ra.isEnabled()) {
				ra.execute();
			}
			break;
		}
		case SWT.CR: case SWT.KEYPAD_CR: {
			canvas.syncSingleSelection();
			break;
		}
		case SWT.ARROW_UP: case SWT.ARROW_DOWN: case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT: case SWT.HOME: case SWT.END: case SWT.PAGE_DOWN:
		case SWT.PAGE_UP: {
			// The flag passed to navigate comes from Shift, not from the platform modifier key.
			boolean ctrl = ((e.stateMask & SWT.SHIFT) != 0);
			canvas.navigate(e.keyCode, ctrl);
			break;
		}
		case SWT.DEL: {
			// Without Shift, Delete falls through to the default branch and performs no deletion.
			if ((e.stateMask & SWT.SHIFT) != 0) {
				MenuAction ra = new FileDeleteAction().bindContext(session, null);
				if (ra.isEnabled()) {
					ra.executeAction(e.stateMask);
				}
				break;
			}
		}
		default:
			// A typed letter or digit is only shown as a status message.
			if (Character.isLetter(e.character) || Character.isDigit(e.character)) {
				browser.setStatusMessage(new String(new char[] {e.character}));
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

}
