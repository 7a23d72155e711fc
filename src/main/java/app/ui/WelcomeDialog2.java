/*
 * Shows the welcome dialog: a logo beside three wrapped text blocks on a white background, with a
 * footer whose buttons come from WelcomeDialogModel. When the UI language is not English, a link
 * lets the user switch the texts to the default locale through WelcomeLanguageListener. The logo
 * image is obtained while the content is filled and released on disposal. isCompleted reports
 * whether the dialog's action ran.
 */
package app.ui;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class WelcomeDialog2 extends BaseDialog<DialogBase> {
	/**
	 * Set only by onAction, so it stays false if the dialog is closed without its action running.
	 */
	private boolean completed;
	private ImageRef      logo;

	public WelcomeDialog2(Shell parent) {
		super(parent, new WelcomeDialogModel());
	}

	/**
	 * Shared top indent, in pixels, for the three text labels.
	 */
	private final int verticalIndent    = 10;
	@Override
	protected void fillContent(Composite composite, DialogBase model) {
		// top level composite
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 12;
		layout.verticalSpacing = 15;
		layout.marginBottom = 10;
		composite.setLayout(layout);
		composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// INHERIT_FORCE makes every child, including the labels, draw the white background.
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		composite.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));

		final Label imageLabel = WidgetFactory.createLabel(composite, SWT.NONE);
		logo = new ResourceIcon("dialog/secure.png").obtain();
		imageLabel.setImage(logo.getImage());
		// Spanning three rows lets the three labels stack beside the image in the second column.
		GridData bigImageData = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3);
		imageLabel.setLayoutData(bigImageData);
		final Label securityNotice = WidgetFactory.createLabel(composite, SWT.WRAP);
		// SWT does not pass foreground colours on to children, so each label takes the dark gray
		// explicitly.
		securityNotice.setForeground(composite.getForeground());
		securityNotice.setText(Messages.getString("WelcomeDialog.secure"));
		GridData secureData = new GridData(SWT.FILL, SWT.TOP, true, false);
		secureData.verticalIndent = verticalIndent;
		secureData.widthHint = 400;
		securityNotice.setLayoutData(secureData);
		final Label commitment = WidgetFactory.createLabel(composite, SWT.WRAP);
		commitment.setForeground(composite.getForeground());
		commitment.setText(Messages.getString("WelcomeDialog.friend"));
		GridData commitmentData = new GridData(SWT.FILL, SWT.TOP, true, false);
		commitmentData.widthHint = 400;
		commitmentData.verticalIndent = verticalIndent;
		commitment.setLayoutData(commitmentData);
		final Label social = WidgetFactory.createLabel(composite, SWT.WRAP);
		social.setForeground(composite.getForeground());
		social.setText(Messages.getString("WelcomeDialog.social"));
		GridData socialData = new GridData(SWT.FILL, SWT.TOP, true, false);
		socialData.verticalIndent = verticalIndent;
		socialData.widthHint = 400;
		social.setLayoutData(socialData);
		
		// The switch link is shown only when the current locale's language is not English,
		// and its text is fixed, not translated.
		if (!Messages.getCurrentLocale().getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
		    final Link link = WidgetFactory.createLink(composite, SWT.NONE);
		    // Spans both columns at the bottom-right and grabs spare vertical space, which keeps
		    // it below the text blocks.
		    link.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, true, 2, 1));
		    link.setText("Switch to <a>English</a>");
		    link.addSelectionListener(new WelcomeLanguageListener(this, securityNotice, commitment, social, link));
		}
	}

	@Override
	protected void setInitialFocus() {
		// Focus goes to the shell's default button if one is set, and otherwise is left alone.
		Button buttonDefault = getControl().getShell().getDefaultButton();
		if (buttonDefault != null) {
			buttonDefault.setFocus();
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		super.widgetDisposed(e);
		// The null check and reset make a second dispose notification harmless and cover disposal
		// before fillContent has run.
		if (logo != null) {
			logo.dispose();
			logo = null;
		}
	}

	@Override
	protected void onAction() {
		completed = true;
	}

	public boolean isCompleted() {
		return completed;
	}
}
