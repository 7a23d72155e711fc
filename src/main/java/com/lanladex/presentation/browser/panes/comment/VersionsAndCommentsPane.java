/*
 * Builds a column holding a comment input at the top and a vertically scrolling list of comment
 * blocks, one per visible row of the comments model, and registers itself as that model's
 * listener. onSelect refreshes the given rows, onClear runs the clear task after 50 ms, and
 * refresh2 shows or hides the whole column and sets its width. syncPanes only appends blocks for
 * rows past the current list size, so list index i always holds row i, which the row numbers
 * passed to onSelect rely on. After each refresh, the inner content is resized to its computed
 * height so the scroller can scroll it.
 */
package com.lanladex.presentation.browser.panes.comment;

import java.util.ArrayList;
import java.util.List;

import app.ui.ClearVersionsRunnable;
import app.ui.ColorCache;
import app.ui.CommentInput;
import app.ui.CommentItem;
import app.ui.CommentsFacade;
import app.ui.FacadeApplication;
import app.ui.FocusRunnable;
import app.ui.ScrollSelectionListener;
import app.ui.UnderlinePainter;
import app.ui.VersionsListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionsAndCommentsPane extends Composite implements
		VersionsListener, DisposeListener, MouseListener {
	private static final Logger log = LoggerFactory
			.getLogger(VersionsAndCommentsPane.class);
	private CommentsFacade model;
	private ColorCache themeContext;
	private ScrolledComposite scroller;
	private Composite content;
	private CommentInput header;
	/**
	 * Index in this list equals the model's row index; access is wrapped in synchronized blocks.
	 */
	private List<MetaDataPane> metaPanes;
	/**
	 * Run directly by refresh2 and after a 50 ms delay by onClear.
	 */
	private Runnable refreshTask = new ClearVersionsRunnable(this);
	private UnderlinePainter paneGroup;

	/**
	 * create a new pane
	 * 
	 * @param parent
	 *            the parent composite
	 * @param themeContext
	 *            the color cache
	 * @param model
	 *            the version model
	 */
	public VersionsAndCommentsPane(Composite parent, ColorCache themeContext,
			CommentsFacade model) {
		super(parent, SWT.NONE);
		// init things...
		this.themeContext = themeContext;
		this.model = model;
		this.model.setListener(this);
		this.setBackground(this.themeContext.getBackgroundColor());
		this.addDisposeListener(this);
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, true);
		data.horizontalIndent = 0;
		setLayoutData(data);
		// Both branches build the widgets, and a hidden column is also excluded from the parent's
		// layout so it takes no space.
		if (model.isVisible()) {
			init();
			refreshPanes(null);
		} else {
			init();
			setVisible(false);
			((GridData) getLayoutData()).exclude = true;
		}
	}

	private void init() {
		// comment selector...
		setLayout(new GridLayout(1, false));
		((GridLayout) getLayout()).marginWidth = 0;
		((GridLayout) getLayout()).marginHeight = 0;
		((GridLayout) getLayout()).marginBottom = 1;
		((GridLayout) getLayout()).verticalSpacing = 1;
		// -------------------------------------
		// add pane visualization comment pane...
		header = new CommentInput(this, themeContext.getPaleColor(),
				model.getEditor());
		// -----------------------------------------
		// history scroller...
		scroller = new ScrolledComposite(this, SWT.V_SCROLL);
		// The scroller grows in both directions; its bar steps 10 pixels per arrow and 100 per
		// page.
		scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));
		scroller.setExpandHorizontal(true);
		scroller.getVerticalBar().setIncrement(10);
		scroller.getVerticalBar().setPageIncrement(100);
		ScrollBar vbar = scroller.getVerticalBar();
		scroller.getVerticalBar().addSelectionListener(
				new ScrollSelectionListener(this, vbar));
		// ---------------------------------
		content = new Composite(scroller, SWT.NONE);
		// Only horizontal expansion is set, so the content height is set by hand in
		// resizeContent().
		scroller.setContent(content);
		content.setBackground(themeContext.getBackgroundColor());
		scroller.setBackground(themeContext.getBackgroundColor());
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		content.setLayout(layout);
		// ---------------------------------
		metaPanes = new ArrayList<MetaDataPane>();
		// ---------------------------------
		this.paneGroup = new UnderlinePainter(FacadeApplication.getRootApp()
				.getTheme().getSeparator());
		// Creates blocks for the rows the model already reports as visible.
		syncPanes();
	}

	/**
	 * add a missing pane
	 * 
	 * @param paneGroup
	 *            the painter the new pane is attached to
	 * @param metaModel
	 *            the latest model
	 */
	private void addPane(UnderlinePainter paneGroup, CommentItem metaModel) {
		// init for every file item - create metapane...
		synchronized (metaPanes) {
			MetaDataPane pane = new MetaDataPane(this.content, this.themeContext,
					metaModel);
			metaPanes.add(pane);
			paneGroup.attach(pane);
		}
	}

	/**
	 * sync panes up with plugin items
	 */
	private void syncPanes() {
		synchronized (metaPanes) {
			// create missing panes
			for (int i = metaPanes.size(); i < model.getVisibleCount(); i++) {
				CommentItem metaModel = model.getRow(i);
				addPane(paneGroup, metaModel);
			}
		}
	}

	/**
	 * check if the pane has a scroller
	 * 
	 * @return true if the scroller exists
	 */
	private boolean hasScroller() {
		return scroller != null;
	}

	@Override
	public void onSelect(List<Integer> dirtyRows) {
		refreshPanes(dirtyRows);
	}

	@Override
	public void refresh2() {
		if (!isDisposed()) {
			if (model.isVisible()) {
				// init() runs only if the widgets have not been built, so they are never created
				// twice.
				if (!hasScroller()) {
					init();
				}
				((GridData) getLayoutData()).widthHint = 320;
				// Focus is requested shortly afterwards so the newly shown widgets are realised
				// first; a pane already shown leaves the focus where it is.
				if (!getVisible())
					getDisplay().timerExec(20, new FocusRunnable(this));
				refreshTask.run();
			} else {
				((GridData) getLayoutData()).widthHint = 0;
			}
			// update visibility
			boolean visible = model.isVisible();
			setVisible(visible);
			((GridData) getLayoutData()).exclude = !visible;
			// The parent must lay out again for the changed exclude flag and width to take effect.
			getParent().layout();
		}
	}

	@Override
	public void onClear() {
		// The timer runs on the UI thread, so the clear task can touch widgets even if the model's
		// clear is reported from another call path.
		getDisplay().timerExec(50, refreshTask);
	}

	/**
	 * sync and refresh panes
	 * 
	 * @param dirtyRows
	 *            if null, refresh complete, else refresh changes...
	 */
	private void refreshPanes(List<Integer> dirtyRows) {
		if (!isDisposed()) {
			try {
				syncPanes();
				synchronized (metaPanes) {
					// A null list means every block is refreshed; otherwise each number is used as
					// a list index, and an index past the end throws, is logged by the catch
					// below, and ends the loop early.
					if (dirtyRows == null) {
						for (MetaDataPane metaPane : metaPanes) {
							metaPane.refresh();
						}
					} else {
						for (Integer i : dirtyRows) {
							MetaDataPane pane = metaPanes.get(i);
							pane.refresh();
						}
					}
				}

			} catch (Throwable e) {
				log.error("Unable to check childrens  !!! ", e);
			}
			// Runs even after a failure above, so the header and layout still update.
			header.refresh();
			content.layout();
			layout(true);
			resizeContent();
		}
	}

	/**
	 * resize content to fit visible elements
	 */
	private void resizeContent() {
		// Keeps the current width and asks for the height needed at that width, e.g. width 300
		// gives a size of 300 by the blocks' total preferred height.
		int width = content.getSize().x;
		Point size = content.computeSize(width, SWT.DEFAULT, false);
		content.setSize(size);
		scroller.layout(true);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// reset current edit process
		model.setActive(null, false);
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (hasScroller()) {
			// The model is disposed only when the widgets were built, meaning init() has run.
			model.dispose();
		}
	}

	@Override
	public Control getControl() {
		return this;
	}

	/**
	 * Static entry to a full refresh of every block.
	 */
	public static void refreshAll(VersionsAndCommentsPane pane) {
		pane.refreshPanes(null);
	}

	public static CommentsFacade modelOf(VersionsAndCommentsPane pane) {
		return pane.model;
	}
}
