/*
 * Builds and maintains a dialog footer from a Footer model: an optional help or details link, a
 * progress bar, and cancel and ok buttons in a grid. The constructor lays out the widgets once
 * through layoutContent and then calls refresh, which re-reads titles, messages, enablement and
 * progress from the model. Subclasses override layoutContent, refresh and the button hooks.
 * okPressed runs finish, which calls the model's action, marks the pane finished and closes the
 * shell. onClose cancels the model only if finish never completed, and releases the help image.
 */
package com.lanladex.presentation.dialog;

import app.ui.BaseResponse;
import app.ui.CancellationMonitor;
import app.ui.LinkTarget;
import app.ui.ErrorDialog2;
import app.ui.Footer;
import app.ui.FooterActionListener;
import app.ui.FooterCancelListener;
import app.ui.FooterOkListener;
import app.ui.FooterProgressMonitor;
import app.ui.FooterTextListener;
import app.ui.ImageLookup;
import app.ui.ImageRef;
import app.ui.InfoErrorFacade;
import app.ui.InstallStep;
import app.ui.Preferences;
import app.ui.ProgressReporter;
import app.ui.PromocodeFeedbackDialog;
import app.ui.ResourceIcon;
import app.ui.FacadeApplication;
import app.ui.StringUtil;
import app.ui.TaskAbortException;
import app.ui.Messages;
import app.ui.UserException;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ProgressBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FooterPane extends Composite {
    private static final Logger logger = LoggerFactory.getLogger(FooterPane.class);

	private final Footer model;

	private Button okButton;
	private Button cancel;
	private ProgressBar progressBar;
	private Label helpIcon;
	private Link helpLink;
	private Link extraLink;

	private boolean finished = false;
	private ImageRef helpImage;
	/**
	 * Base column count of the grid; layoutContent adds one when a subclass supplies a reload
	 * button.
	 */
	private final int numberOfColumns = 4;

	/**
	 * Progress reporters built around this pane in the constructor and handed out by the getters
	 * below.
	 */
	private final ProgressReporter primaryHandler;

	private final InstallStep secondaryHandler;

	public FooterPane(Composite parent, Footer footer) {
		super(parent, SWT.NONE);
		this.model = footer;
		this.primaryHandler = new FooterProgressMonitor(this);
		this.secondaryHandler = new CancellationMonitor(this);

		GridLayout layout = new GridLayout(numberOfColumns, false);
		layout.marginHeight = 12;
		layout.marginRight = 5;
		layout.marginLeft = 5;
		setLayout(layout);
		// INHERIT_FORCE makes every child widget draw on the pale theme background.
		setBackground(FacadeApplication.getRootApp().getTheme().getPaleBackground());
		setBackgroundMode(SWT.INHERIT_FORCE);

		// Layout must come before refresh, which reads the created widgets. Both calls are
		// overridable, so subclass widgets are created from inside this constructor.
		layoutContent(this, footer);
		refresh();
	}

	public Footer getModel() {
		return model;
	}

	public Button getOkButton() {
		return okButton;
	}

	public Button getCancelButton() {
		return cancel;
	}

	public void layoutContent(Composite footerComposite, Footer footer) {
		// An extra button of a subclass takes the first cell, in one more column.
		Button reloadButton = getReloadButton();
		if (reloadButton != null) {
			GridData reloadData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
			reloadData.widthHint = WidgetFactory.computeButtonWidth(reloadButton);
			reloadButton.setLayoutData(reloadData);
			((GridLayout) footerComposite.getLayout()).numColumns = numberOfColumns + 1;
		}
		// display cancel, progress and ok
		switch (FacadeApplication.getService(Preferences.class).getLevel()) {
			// Levels 1 and 2 place cancel before ok; any other level places ok before cancel.
			case 1:
			case 2:
				// Each add method returns 1 when it creates nothing and 0 otherwise, and one more
				// is added for the bar itself. The total becomes the bar's span, so the bar also
				// covers the cells of missing widgets. Example: with no help content and no cancel
				// message, the count is 1+1+1+0 = 3, leaving the fourth column to ok.
				int usedColumns = addHelpContent(footerComposite, footer);
				usedColumns++;
				progressBar = new ProgressBar(footerComposite, footer.getStyle());
				usedColumns += addCancelButton(footerComposite, footer);
				usedColumns += addOkButton(footerComposite, footer);
				GridData progressLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
				progressLayoutData.horizontalSpan = usedColumns;
				progressBar.setLayoutData(progressLayoutData);
				progressBar.setVisible(getModel().isExpanded());
				break;
			default:
				usedColumns = addHelpContent(footerComposite, footer);
				usedColumns++;
				progressBar = new ProgressBar(footerComposite, footer.getStyle());
				usedColumns += addOkButton(footerComposite, footer);
				usedColumns += addCancelButton(footerComposite, footer);
				progressLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
				progressLayoutData.horizontalSpan = usedColumns;
				progressBar.setLayoutData(progressLayoutData);
				progressBar.setVisible(getModel().isExpanded());
		}

		// The ok button becomes the shell default only if no other default is set; addOkButton
		// already applies the same rule when it creates the button.
		Button defaultButton = footerComposite.getShell().getDefaultButton();
		if (defaultButton == null) {
			footerComposite.getShell().setDefaultButton(okButton);
		}
	}

	/**
	 * An extra button a subclass puts at the start of the footer; none by default.
	 */
	protected Button getReloadButton() {
		return null;
	}

	/**
	 * A push button in this footer, with the given style bits added.
	 */
	protected Button createButton(int style) {
		return WidgetFactory.createPlainButton(this, SWT.PUSH | style);
	}

	/**
	 * A null message means there is no cancel button, and 1 is returned so the bar covers the
	 * empty cell. The button's width hint is fixed to its computed width.
	 */
	public int addCancelButton(Composite footerComposite, Footer footer) {
		// cancel button
		String message = footer.getMessage();
		if (message == null) {
			return 1;
		}
		cancel = WidgetFactory.createPlainButton(footerComposite, SWT.PUSH);
		cancel.setText(message);
		GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = WidgetFactory.computeButtonWidth(cancel);
		cancel.setLayoutData(data);

		cancel.addSelectionListener(new FooterActionListener(this, footerComposite));
		return 0;
	}

	/**
	 * Called when the user presses the cancel button.
	 */
	public void cancelPressed() throws UserException {
		// Closes the shell only while the model is selectable; otherwise the press does nothing
		// here.
		if (getModel().isSelectable()) {
			getShell().close();
		}
	}

	private int addOkButton(Composite footerComposite, Footer footer) {
		// ok button
		String title = footer.getTitle();
		// A null title means there is no ok button, so okButton stays null and refresh skips it.
		if (title == null) {
			return 1;
		}
		okButton = WidgetFactory.createPlainButton(footerComposite, SWT.PUSH);
		okButton.setText(title);

		GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = WidgetFactory.computeButtonWidth(okButton);
		okButton.setLayoutData(data);

		okButton.addSelectionListener(new FooterCancelListener(this));

		Button defaultButton = footerComposite.getShell().getDefaultButton();
		if (defaultButton == null) {
			footerComposite.getShell().setDefaultButton(okButton);
		}

		return 0;
	}

    /**
     * With a link, puts an icon-and-link board into one cell. Without a link but with details
     * text, adds a details link instead. With neither, it adds nothing and returns 1, so the
     * progress bar spans the empty cell.
     */
    public int addHelpContent(Composite footerComposite, Footer footer) {
        if (footer.hasLink()) {
            Composite helpBoard = new Composite(footerComposite, SWT.NONE);
            GridLayout gridLayout = new GridLayout(2, false);
            gridLayout.horizontalSpacing = 0;
            gridLayout.marginWidth = 0;
            helpBoard.setLayout(gridLayout);
            GridData data = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
            helpBoard.setLayoutData(data);

            // adds the icon
            ResourceIcon helpicon = new ResourceIcon("help.png");
            // The obtained image is kept in helpImage so disposeHelpImage can release it together
            // with the icon label.
            helpImage = helpicon.obtain();
            helpIcon = WidgetFactory.createLabel(helpBoard, SWT.NONE);
            helpIcon.setImage(helpImage.getImage());
            data = new GridData(SWT.CENTER, SWT.CENTER, false, false);
            helpIcon.setLayoutData(data);

            // add the link
            helpLink = WidgetFactory.createLink(helpBoard, SWT.MULTI | SWT.WRAP);
            data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
            helpLink.setLayoutData(data);
            // small gap between icon and link
            ((GridData) helpLink.getLayoutData()).horizontalIndent = 3;
            // The link text wraps the more-info text in an anchor to the footer's link, with
            // external links marked.
            String link = Messages.createLink(LinkTarget.EXTERNAL, footer.getLink());
            String text = StringUtil.anchor(link, footer.getMoreInfoText());
            helpLink.setText(Messages.markExternalLinks(text));
            helpLink.addSelectionListener(new FooterOkListener(this));
            return 0;
        } else if (footer.getDetails() != null) {
            extraLink = WidgetFactory.createLink(footerComposite, SWT.MULTI | SWT.WRAP);
            GridData data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
            extraLink.setLayoutData(data);
            ((GridData) extraLink.getLayoutData()).horizontalIndent = 13;
            String text = footer.getDetails();
            extraLink.setText(text);
            extraLink.addSelectionListener(new FooterTextListener(this));
            // A details link stays hidden unless the model is collapsible; refresh reapplies the
            // same rule.
            if (!footer.isCollapsible()) {
                extraLink.setVisible(false);
            }
            return 0;
        }
        return 1;
    }

    /**
     * Hook for message text that does nothing here; DialogWindowFooterPane forwards it to its
     * dialog.
     */
    public void onMessage(String text) {
    }

	public void openHelpLink() {
		final ImageLookup lookup = FacadeApplication.getService(ImageLookup.class);
		// Opens the model's current link, which setMessage can replace.
		lookup.launchUrl(getDisplay(), this.model.getLink(), false);
	}

	/*
	 * A new help link has been set
	 */
	public void setMessage(String link) {
		// The help icon and link exist only when the footer had a link at layout time. A null link
		// hides the whole help board.
		model.setLink(link);
		helpIcon.setEnabled(link != null);
		helpIcon.getParent().setVisible(link != null);
		helpLink.setVisible(link != null);
	}

	public void okPressed() {
		try {
			// finish runs only while the model shows details. Errors from it open a dialog that is
			// application modal on Mac and primary modal elsewhere.
			if (getModel().isDetailsShown()) {
				finish();
			}
		} catch (UserException e) {
			final int style = FacadeApplication.getService(Preferences.class).isMacPlatform() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL;
			// A UserException caused by a BaseResponse opens the promocode feedback dialog rather
			// than the generic error dialog.
			if (e.getCause() instanceof BaseResponse) {
				PromocodeFeedbackDialog dialog = new PromocodeFeedbackDialog(getShell(), e, SWT.BORDER | SWT.TITLE | style);
				dialog.open();
			} else {
				ErrorDialog2 errorDialog = new ErrorDialog2(getShell(), new InfoErrorFacade(e), SWT.BORDER | SWT.TITLE | style);
				errorDialog.open();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers still see the interruption; an aborted task
			// is ignored.
			Thread.currentThread().interrupt();
		} catch (TaskAbortException e) {
		}
	}

	/**
	 * Called when ok pressed
	 */
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		// The model action runs before finished is set. If the action throws, the pane stays
		// unfinished and onClose will still cancel the model.
		model.onAction();
		finished = true;
		// The action may have disposed the pane or its shell, in which case there is nothing left
		// to close.
		if (isDisposed() || getShell().isDisposed()) {
			return;
		}
		getShell().close();
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Brings the buttons in line with the model.
	 */
	public void updateButtons() {
		refresh();
	}

	public void refresh() {
		if (isDisposed()) {
			return;
		}
		if (okButton != null) {
			// An empty title hides the button and sets its width hint to 0 so it takes no space.
			// Titles are compared with the empty string, so the model's title is expected to be
			// non-null once the button exists.
			boolean visible = !model.getTitle().equals("");
			okButton.setVisible(visible);
			okButton.setText(model.getTitle());
			// Ok is enabled only when the model both shows details and is enabled.
			okButton.setEnabled(model.isDetailsShown() && model.isEnabled());
            logger.debug("Ok button " + (okButton.isEnabled() ? "enabled" : "disabled"));
			if (visible) {
				((GridData) okButton.getLayoutData()).widthHint = WidgetFactory.computeButtonWidth(okButton);
			} else {
				((GridData) okButton.getLayoutData()).widthHint = 0;
			}
		}
		if (cancel != null) {
			// Cancel is shown only with a non-empty message and when the model allows closing. Its
			// enabled state follows isSelectable alone.
			boolean visible = !model.getMessage().equals("") && model.allowsClose();
			cancel.setVisible(visible);
			cancel.setText(model.getMessage());
			cancel.setEnabled(model.isSelectable());
			if (visible) {
				((GridData) cancel.getLayoutData()).widthHint = WidgetFactory.computeButtonWidth(cancel);
			} else {
				((GridData) cancel.getLayoutData()).widthHint = 0;
			}
		}
		if (extraLink != null) {
			if (model.isCollapsible()) {
				extraLink.setVisible(true);
			} else {
				extraLink.setVisible(false);
			}
		}
		if (progressBar != null) {
			progressBar.setVisible(getModel().isExpanded());
			// The bar's maximum and selection follow the model's size and position on every
			// refresh.
			progressBar.setMaximum(getModel().getSize());
			progressBar.setSelection(getModel().getPosition());
		}
		// Relayout applies the changed width hints and visibility.
		layout();
	}

	/**
	 * Cancels the model unless finished and disposes the help image.
	 */
	public void onClose() {
		// Only an unfinished footer cancels its model. A UserException from cancel is dropped, so
		// the help image is still disposed.
		if (!finished) {
			try {
				model.cancel();
			} catch (UserException exception) {
			}
		}
		disposeHelpImage();
	}

	/**
	 * Dispose the help image.
	 */
	private void disposeHelpImage() {
		// Setting helpImage to null makes a second call do nothing, which lets disposeIcons run
		// after onClose.
		if (helpImage != null) {
			helpImage.dispose();
			helpIcon.dispose();
			helpImage = null;
		}
	}

	/**
	 * Releases the footer's icons; safe to call again after onClose.
	 */
	public void disposeIcons() {
		disposeHelpImage();
	}

	/**
	 * @return the primary progressmonitor associated with this footer.
	 */
	public ProgressReporter getPrimaryHandler() {
		return this.primaryHandler;
	}

	/**
	 * @return the secondary progressmonitor associated with this footer.
	 */
	public InstallStep getSecondaryHandler() {
		return this.secondaryHandler;
	}
}
