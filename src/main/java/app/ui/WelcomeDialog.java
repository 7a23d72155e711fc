/*
 * Multi-page welcome dialog. The constructor builds a shell with a page stack and a footer, while
 * each page composite is built later by a PageCreateTask queued with asyncExec, so a "Loading..."
 * label shows until then. open blocks in its own event loop until the shell is disposed.
 * updateContent shows the page for currentIndex, relabels the footer buttons and rewires the help
 * link, and it closes the dialog when no page matches. Pages are keyed by index in the map, and
 * composite slots are addressed by each page's 1-based current page number.
 */
package app.ui;

import com.lanladex.presentation.wizard.account.welcome.WelcomeFooter;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WelcomeDialog implements DisposeListener {
	static final Logger log = LoggerFactory.getLogger(WelcomeDialog.class);

    private Shell shell;
    int currentIndex;
    Map<Integer, WelcomePage> pages;
    RowHolder controls;
    StackLayout stack;

    public WelcomeDialog(Shell parent, String sTitle, Map<Integer, WelcomePage> pages_) {
        super();
        // With a parent, the shell is a child dialog styled by getChildShellStyle; without one, it
        // is a top-level shell on the default display.
        if (parent != null) {
            shell = new Shell(parent, getChildShellStyle());
        } else {
            shell = new Shell(Display.getDefault(), getTopShellStyle());
        }
        shell.setText(sTitle);
        shell.addDisposeListener(this);
        shell.setSize(540, 545);
        shell.setBackground(FacadeApplication.getRootApp().getTheme().getPaleBackground());
        controls = new RowHolder(this);
        pages = pages_;
        createContent(shell);
        centerShell(shell);
    }

    private void centerShell(Shell shell) {
        Monitor primary = shell.getDisplay().getPrimaryMonitor();
        Rectangle bounds = primary.getBounds();
        Rectangle rect = shell.getBounds();
        // Centres on the primary monitor, not on the parent. On a 1920x1080 monitor at 0,0, the
        // 540x545 shell lands at 690, 267 after integer division.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shell.setLocation(x, y);
    }

    protected int getChildShellStyle() {
        Preferences prefs = FacadeApplication.getService(Preferences.class);
        // Level 0 gives an application-modal dialog; otherwise the mac and non-mac branches both
        // return a primary-modal dialog.
        if (prefs.getLevel() == 0) {
            return SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM;
        } else if (prefs.isMacPlatform()) {
            return SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM;
        } else {
            return SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM;
        }
    }

    protected int getTopShellStyle() {
        Preferences prefs = FacadeApplication.getService(Preferences.class);
        // Top-level shells get dialog trim at level 0 or on mac, and only a close button
        // otherwise.
        if (prefs.getLevel() == 0) {
            return SWT.DIALOG_TRIM;
        } else if (prefs.isMacPlatform()) {
            return SWT.DIALOG_TRIM;
        } else {
            return SWT.CLOSE;
        }
    }

    public void open() {
        shell.open();
        // Nested event loop that returns only once the shell is disposed; it also dispatches the
        // queued page-creation tasks. Callers block here.
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch())
                shell.getDisplay().sleep();
        }
    }

    public WelcomePage getCurrentPage() {
        // Returns null when no page has the key currentIndex, which updateContent treats as the
        // end of the dialog.
        return pages.get(currentIndex);
    }

    protected void createContent(Composite parent) {
        GridLayout gl;
        gl = new GridLayout(1, true);
        parent.setLayout(gl);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = 1;
        gl.verticalSpacing = 1;
        Composite stackComp = new Composite(parent, SWT.NONE);
        stackComp.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL|GridData.GRAB_VERTICAL|GridData.FILL_HORIZONTAL|GridData.FILL_VERTICAL));
        stack = new StackLayout();
        stackComp.setLayout(stack);
        // One slot per page. Slots start null, and updateContent leaves the stack unchanged while
        // the current page's slot is still null.
        controls.cells = new Composite[pages.size()];
        stackComp.setBackground(FacadeApplication.getRootApp().getTheme().getNeutralBackground());
        // INHERIT_DEFAULT lets child controls pick up the neutral background.
        stackComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
        Label tempLabel = new Label(stackComp, SWT.CENTER);
        tempLabel.setText("Loading...");
        stack.topControl = tempLabel;
        currentIndex = 0;
        // Each page is built in its own asyncExec run, so construction returns without building
        // pages; they are built once the event loop in open dispatches the tasks.
        for (int index : pages.keySet()) {
            PageCreateTask cmd = new PageCreateTask(this, stackComp,
                index,
                tempLabel);
            shell.getDisplay().asyncExec(cmd);
        }
        createFooter(parent);
    }

    final Composite createPage(Composite parent, WelcomePage page) {
        GridData gd;
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout;
        layout = new GridLayout(1, false);
        comp.setLayout(layout);
        layout.marginHeight = 0;
        layout.marginTop = 30;
        layout.marginWidth = 25;
        Composite textArea = new Composite(comp, SWT.LEFT);

        layout = new GridLayout(1, false);
        layout.verticalSpacing = 15;
        textArea.setLayout(layout);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL);
        textArea.setLayoutData(gd);
        Label titleLabel = new Label(textArea, SWT.LEFT | SWT.WRAP);
        titleLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL));
        titleLabel.setText(page.getTitle());
        titleLabel.setFont(FontRegistry.getInstance().getTitleFont());
        titleLabel.setForeground(FacadeApplication.getRootApp().getTheme().getTextColor());
        StyledText contentLabel = new StyledText(textArea, SWT.WRAP | SWT.READ_ONLY);
        gd = new GridData(SWT.LEFT, SWT.CENTER, true, true);
        contentLabel.setLayoutData(gd);
        contentLabel.setText(page.getSubtitle());
        contentLabel.setFont(FontRegistry.getInstance().getTextFont());

        contentLabel.setForeground(FacadeApplication.getRootApp().getTheme().getTextColor());
        contentLabel.setLineSpacing(8);
        Canvas imageLabel = new Canvas(comp, SWT.DOUBLE_BUFFERED);
        imageLabel.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
        final ImageRef imageRef = new ResourceIcon(page.getDescription()).obtain();
        final Image image = imageRef.getImage();
        // 2: scale the image down when it does not fit
        new ImagePainter(imageLabel, image, 2 | page.getIndex());
        // The image reference goes to a dispose listener on the page composite, which ties it to
        // the page's lifetime.
        comp.addDisposeListener(new PageDisposeListener(this, imageRef));
        return comp;

    }

    private Composite createFooter(Composite parent) {
        WelcomeFooter footer = new WelcomeFooter(parent, SWT.NONE);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
        gd.heightHint = 65;
        footer.setLayoutData(gd);
        // The second footer button starts as "Next >", and the first stays hidden until
        // updateContent shows it as Skip or Back.
        controls.closeButton = footer.getSecondButton();
        controls.closeButton.setText(Messages.getString("WelcomeExperience.button.next") + " >");
        controls.closeButton.addMouseListener(new NextPageListener(this));
        controls.previewButton = footer.getFirstButton();
        controls.previewButton.setVisible(false);
        controls.previewButton.addMouseListener(new PreviousPageListener2(this));
        controls.link = footer.getHelpLink();
        return footer;
    }

    public void updateContent() {
        if (shell.isDisposed()) {
            return;
        }
        WelcomePage page = getCurrentPage();
        if (page == null) {
            shell.dispose();
            return;
        }
        shell.setText(page.getText());

        // If this page's composite has not been built yet, the stack keeps its current top
        // control.
        Composite topC = controls.cells[page.getCurrentPage() - 1];
        if (topC != null) {
            stack.topControl = topC;
            stack.topControl.getParent().layout();
        }

        // The width hint is reset to 90 on every call, so the wider first-page hint does not carry
        // over to other pages.
        controls.previewButton.setVisible(true);
        ((GridData)controls.previewButton.getLayoutData()).widthHint = 90;

        if (page.getCurrentPage() == page.getPageCount()) {
            controls.closeButton.setText(Messages.getString("IDialogMessages.2"));
            controls.previewButton.setText("< " + Messages.getString("WelcomeExperience.button.back"));
        } else if (page.getCurrentPage() == 1) {
            controls.closeButton.setText(Messages.getString("WelcomeExperience.button.next") + " >");
            controls.previewButton.setText(Messages.getString("WelcomeExperience.button.skip"));
            // On the first page the Skip button is at least 110 px wide, or its text width plus 10
            // when wider: 80 px of text gives 110, and 120 px gives 130.
            Point p = controls.previewButton.computeSize(SWT.DEFAULT, controls.previewButton.getSize().y);
            ((GridData)controls.previewButton.getLayoutData()).widthHint = Math.max(p.x + 10, 110);
        } else {
            controls.closeButton.setText(Messages.getString("WelcomeExperience.button.next") + " >");
            controls.previewButton.setText("< " + Messages.getString("WelcomeExperience.button.back"));
        }
        // Re-lays out from the footer's parent so the new button texts and width hints take
        // effect.
        controls.previewButton.getParent().getParent().layout();

        if (page.getAction() != null) {
            controls.link.setText(
                "<a href=\"xxx\">" + page.getAction().getName() + " \u00bb" +
                "</a>");
            controls.link.getParent().layout();
            // Existing MouseUp listeners are removed first, so a click fires only the current
            // page's action handler.
            for (Listener listener : controls.link.getListeners(SWT.MouseUp)) {
                controls.link.removeListener(SWT.MouseUp, listener);
            }
            controls.link.addMouseListener(new ActionMouseListener(this, page));
        }
        // Hides the link's container on pages without an action, so a previous page's link does
        // not remain visible.
        controls.link.getParent().setVisible(page.getAction() != null);
        shell.layout();
    }

    @Override
    public void widgetDisposed(DisposeEvent event_) {
        log.info("Welcome disposed");
        // Logs the disposal and asks the JVM for a garbage collection, which it is free to ignore.
        System.gc();
    }
}
