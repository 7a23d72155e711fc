/*
 * Account dialog that puts its content inside a vertically scrolling area and sizes its shell to
 * the content, within the display's height. open sets a 540-pixel width, and the height grows past
 * 588 only when the content needs it. relayout resizes the shell after layout changes unless the
 * scrollbar stays visible. The header, footer and content margins get fixed spacing.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.HeaderPane;
import com.lanladex.presentation.wizard.account.SimpleHeaderPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrollableLoginDialog extends NewAccountDialog {
    private static final Logger log = LoggerFactory.getLogger(ScrollableLoginDialog.class);

    public ScrollableLoginDialog(Shell parent, LoginInfo model) {
        super(parent, model);
    }

    public void open() {
        Shell shell = (Shell) getControl();
        // Example: on a 500-pixel-high display the first size is 540 by 500, the later height is
        // capped at 500, and no resize happens. On a 1000-pixel display with content wanting 650,
        // the shell grows to 650.
        shell.setMinimumSize(540, 420);
        int height = 588;
        shell.setSize(540, Math.min(height, getDisplay().getClientArea().height));
        WidgetFactory.positionShell(shell);

        // The preferred height is measured at the fixed width of 540 and capped by the display's
        // client area.
        height = Math.min(shell.computeSize(540, -1).y, getDisplay().getClientArea().height);
        if (height > 588) {
            log.info("Resize needed to " + height); //$NON-NLS-1$
            shell.setSize(540, height);
        }
        shell.open();
    }

    protected Composite createScrollContent(Shell shell, LoginInfo model) {
        // The outer composite fills the shell and holds the ScrolledComposite, which only scrolls
        // vertically.
        Composite scrollPane = new Composite(shell, SWT.NONE);
        scrollPane.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        final ScrolledComposite scroll = new ScrolledComposite(scrollPane, SWT.V_SCROLL);

        Composite contentPane = new Composite(scroll, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
        // Content narrower than 400 pixels is not allowed, and the theme background is inherited
        // by child controls.
        gridData.minimumWidth = 400;
        contentPane.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        contentPane.setBackgroundMode(SWT.INHERIT_DEFAULT);
        contentPane.setLayoutData(gridData);

        fillContent(contentPane, model);
        // fillContent must set a layout, because the margin and relayout code reads it.
        assert contentPane.getLayout() != null : "fillcontent must set layout"; //$NON-NLS-1$

        applyContentMargins(contentPane);

        // The resize listener watches the outer composite and receives the scroll area and the
        // content.
        scrollPane.addListener(SWT.Resize, new ResizeListener(this, scrollPane, scroll, contentPane));
        scroll.setContent(contentPane);
        return contentPane;
    }

    @Override
    protected void relayout() {
        // Resize the dialog to fit the content unless the scrollbar was and still is visible
        ScrollBar sb = getContentPane().getParent().getVerticalBar();
        // getContentPane().getParent() is the ScrolledComposite, so this is its vertical bar.
        int sbWasVisible = sb != null && sb.isVisible() ? 1 : 0;

        getShell().layout(true);

        int sbIsVisible = sb != null && sb.isVisible() ? 1 : 0;

        // The shell is resized unless the bar was visible both before and after layout.
        if ((sbWasVisible & sbIsVisible) == 0) {
            int cl = getContentPane().getParent().getSize().y;
            int ctl = getContentPane().computeSize(getContentPane().getSize().x, -1).y;
            Point sz = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
            // The new height swaps the viewport height for the content's preferred height.
            // Example: shell 600, viewport 400 and content 500 give 700, capped at the display
            // height.
            getShell().setSize(sz.x, Math.min(sz.y - cl + ctl, getDisplay().getClientArea().height));
        }
    }

    @Override
    protected void fillContent(Composite contentPane, LoginInfo model) {
        super.fillContent(contentPane, model);
        // The superclass layout is assumed to be a GridLayout; its side margins become 25 and its
        // vertical margin 0.
        GridLayout grid = (GridLayout) contentPane.getLayout();
        grid.marginLeft = 25;
        grid.marginRight = 25;
        grid.marginHeight = 0;
    }

    @Override
    protected HeaderPane createHeaderPane(Shell shell, ActionItem header) {
        // No header model means no header pane is created, and null is returned.
        if (header == null) return null;

        HeaderPane headerPane = new SimpleHeaderPane(shell, header);
        GridLayout grid = (GridLayout) headerPane.getLayout();
        grid.marginTop = 15;
        grid.marginBottom = 0;
        grid.verticalSpacing = 20;
        grid.marginWidth = 37;
        GridData gridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1);
        headerPane.setLayoutData(gridData);
        // A hidden header is excluded from the grid, so it takes no space.
        gridData.exclude = !header.isVisible();

        return headerPane;
    }

    @Override
    protected FooterPane createFooterPane(Shell shell, Footer footer) {
        FooterPane footerPane = super.createFooterPane(shell, footer);
        // The footer is 65 pixels high when its layout data is GridData; any error in setting this
        // is ignored.
        try {
            ((GridData) footerPane.getLayoutData()).heightHint = 65;
        } catch (Throwable t) {}
        return footerPane;
    }

    @Override
    protected Composite createContentPane(Shell shell, DialogBase model) {
        // Builds the scrolled content in place of the plain content pane, casting the model to
        // LoginInfo.
        return createScrollContent(shell, (LoginInfo) model);
    }

}
