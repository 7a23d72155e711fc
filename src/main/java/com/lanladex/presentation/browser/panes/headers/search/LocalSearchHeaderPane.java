/*
 * Builds the header of a local search view from a LocalSearchHeader model: an icon on the left
 * and, to its right, a title, a clickable comment link and a segment bar of results. The pane
 * subscribes to the model, and refresh2 re-reads icon, title, comment and results, but only while
 * the browser's current node is a SearchContext. Its background is a generated gradient image that
 * each refresh redraws. Each previous image is disposed once replaced, and the dispose listener
 * releases the last image and the icon reference.
 */
package com.lanladex.presentation.browser.panes.headers.search;

import app.ui.ColorCache;
import app.ui.FacadeApplication;
import app.ui.FontRegistry;
import app.ui.ImageRef;
import app.ui.LocalSearchHeader;
import app.ui.LocalSearchVisibilityListener;
import app.ui.RefreshListener2;
import app.ui.SearchBarListener;
import app.ui.SearchContext;
import app.ui.SegmentBar;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class LocalSearchHeaderPane extends Composite implements RefreshListener2, DisposeListener {
    
    private Label titleLabel;
    
    private SegmentBar resultsView;
    
    private Link commentLink;

    private ImageRef icon;

    private Label iconLabel;

    private Image backgroundImage;

    private LocalSearchHeader searchModel;

    private ColorCache colors;

    public LocalSearchHeaderPane(Composite parent, ColorCache colors, LocalSearchHeader searchModel) {
        super(parent, SWT.NONE);

        this.searchModel = searchModel;
        this.colors = colors;

        // INHERIT_FORCE makes every child draw over the gradient background image instead of its
        // own background.
        setBackgroundMode(SWT.INHERIT_FORCE);

        // repaint the background when resized
        addListener(SWT.Resize, new LocalSearchVisibilityListener(this));
        addDisposeListener(this);

        GridLayout contentPane = new GridLayout(2, false);
        contentPane.horizontalSpacing = 10;
        contentPane.marginWidth = 10;
        setLayout(contentPane);

        icon = ImageRef.replaceRef(icon, searchModel.getIcon());

        iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
        // Spanning three rows lets the icon sit beside the title, comment and results, which fill
        // one row each in the second column.
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3);
        iconLabel.setLayoutData(gd);
        iconLabel.setImage(icon.getImage());

        // title
        titleLabel = WidgetFactory.createLabel(this, SWT.NONE);
        titleLabel.setFont(FontRegistry.getInstance().getTitleFont());
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // comment
        commentLink = WidgetFactory.createLink(this, SWT.NONE);
        commentLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        commentLink.addSelectionListener(new SearchBarListener(this, searchModel));

        // results
        resultsView = new SegmentBar(this, searchModel.getHeaderFacade());
        resultsView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // subscribe
        searchModel.setListener(this);

        refresh2();
    }

    /**
     * Static route to the private updateBackground for code that holds a pane reference.
     */
    public static void refreshBackground(LocalSearchHeaderPane pane) {
        pane.updateBackground();
    }

    private void updateBackground() {
        Image bg = paintGradient(this, FacadeApplication.getRootApp().getTheme().getLightBackground(), FacadeApplication
                .getRootApp().getTheme().getPanelAltBackground(), colors.getBorderColor());
        // The new image is installed before the old one is disposed, so the control never points
        // at a disposed image.
        setBackgroundImage(bg);
        if (backgroundImage != null)
            backgroundImage.dispose();
        backgroundImage = bg;
    }

    private Image paintGradient(Composite parent, Color start, Color end, Color borderColor) {
        Rectangle bounds = parent.getClientArea();
        // SWT refuses zero-sized images, so a 0x0 client area, as before the first layout, still
        // yields a 1x1 image.
        Image image = new Image(parent.getDisplay(), Math.max(1, bounds.width), Math.max(bounds.height, 1));
        GC gc = new GC(image);
        try {
            // gradient
            gc.setBackground(start);
            gc.setForeground(end);
            // Vertical gradient from start to end over all but the bottom 30 pixels; for a height
            // of 80 it covers rows 0 to 49.
            gc.fillGradientRectangle(0, 0, bounds.width, bounds.height - 30, true);

            // shadow
            gc.setBackground(borderColor);
            gc.setForeground(borderColor);
            // One-pixel line in the bottom row, drawn in the border color.
            gc.fillRectangle(0, bounds.height - 1, bounds.width, 1);
        } finally {
            // Releasing the GC in finally frees its native handle even if a drawing call throws.
            gc.dispose();
        }

        return image;

    }

    @Override
    public void refresh2() {
        if (isDisposed())
            return;

        // While another node is current, the call returns before touching background, icon, texts
        // or results.
        if (!(searchModel.getBrowserContext().getBrowserState().getCurrentNode() instanceof SearchContext))
            return;

        updateBackground();

        icon = ImageRef.replaceRef(icon, searchModel.getIcon());
        iconLabel.setImage(icon.getImage());

        titleLabel.setText(searchModel.getTitle());
        commentLink.setText(searchModel.getComment());
        resultsView.refresh();
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Nulling the fields keeps a second dispose event from disposing them again.
        if (backgroundImage != null) {
            backgroundImage.dispose();
            backgroundImage = null;
        }

        if (icon != null) {
            icon.dispose();
            icon = null;
        }
    }

    @Override
    public Control getControl() {
        return this;
    }
}
