/*
 * First page of the invite wizard, with two options: a referral text field with a copy button, and
 * an email invite with recipients, an optional message and a language choice. The constructor
 * obtains four icons and a clipboard, builds the controls, and registers the page as a dispose
 * listener on the parent so those resources are released with it. Listener classes reach
 * recipientField, wizard and clipboard directly. The next index is always 1 and the previous index
 * always -1.
 */
package app.ui;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class InvitePage extends BaseDialogPane implements DisposeListener {

	final InviteWizardDialog wizard;
	Text recipientField;
	private Text messageField;
	private Combo languageCombo;
	private final ImageRef facebookIcon;
	private final ImageRef twitterIcon;
	private final ImageRef linkIcon;
	private final ImageRef emailIcon;
	final Clipboard clipboard;

	public InvitePage(Composite parent, InviteAddressPage data, InviteWizardDialog wiz) {
		super(parent, data);
		wizard = wiz;
		// Bound to the parent's display and released in widgetDisposed.
		clipboard = new Clipboard(parent.getDisplay());
		
		facebookIcon = new ResourceIcon("favicons/facebook.ico").obtain();
		twitterIcon = new ResourceIcon("favicons/twitter.ico").obtain();
		linkIcon = new ResourceIcon("misc/link.png").obtain();
		emailIcon = new ResourceIcon("misc/email.png").obtain();
		
		createControls(parent);
		parent.addDisposeListener(this);
	}

	private void createControls(Composite parent) {

		parent.setLayout(new GridLayout(1, false));

		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		
		// The link option gets 10 px of space above it and the email option 20 px.
		addOption(content, linkIcon.getImage(),
				Messages.getString("Invitable.OptionA.new"), 10);
		// The referral row sits in an indented column under the link heading.
		addReferralRow(createIndentedColumn(content));

		addOption(content, emailIcon.getImage(),
				Messages.getString("Invitable.OptionB"), 20);

		// Recipients, message and language are stacked in one indented column under the email
		// heading.
		Composite indented = createIndentedColumn(content);

		this.recipientField = createRecipientField(indented);
		this.messageField = createMessageField(indented);

		// getSelectedLocale maps the combo index straight into the model's locales array, so these
		// names must be in the same order as that array.
		String[] labels = getInviteData().getLocaleNames();
		languageCombo = createLanguageCombo(indented, labels);

		hookListeners();
	}

	private void addOption(Composite parent, Image icon, String label,
			int topSpacing) {
		Composite row = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		row.setLayout(layout);
		GridData data = new GridData();
		data.horizontalIndent = 0;
		// topSpacing becomes the vertical indent above the row.
		data.verticalIndent = topSpacing;
		row.setLayoutData(data);

		WidgetFactory.createImageLabel(row, icon);
		WidgetFactory.createEmphasizedLabel(row, label,
				 true);
	}

	private void addReferralRow(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(new GridLayout(2, false));

		
		// Prefilled with the model's sender value.
		Text ref = WidgetFactory.createTextWithValue(row,
				getInviteData().getSender(), 2,
				8);
		GridData refData = new GridData();
		refData.widthHint = 410;
		ref.setLayoutData(refData);

		Button copyButton = WidgetFactory.createPlainButton(row, SWT.PUSH);
		copyButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false));
		copyButton.setText(Messages
				.getString("InviteWizardPageOnePane.CopyReferralCode"));
		Point bsize = copyButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		GridData layoutData = (GridData) copyButton.getLayoutData();
		// The button is at least 76 px wide, or wider if its computed width is larger: a computed
		// 60 gives 76, a computed 90 gives 90.
		layoutData.widthHint = Math.max(bsize.x, 76);
		// The listener is given the field itself, so it copies the field's text at click time.
		copyButton.addSelectionListener(new ReferralCopyListener(this, ref));
		
	}

	private Text createRecipientField(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 3;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		row.setLayout(layout);

		Label label = WidgetFactory.createLabel(row, SWT.NONE);
		label.setText(Messages.getString("Invitable.To"));
		label.setFont(FontRegistry.getInstance().getBoldFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		
		// The text area is added to the parent column, below the label row rather than inside it.
		return createTextArea(parent, GridData.FILL_HORIZONTAL);
	}

	private Text createMessageField(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 3;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		row.setLayout(layout);

		Label label = WidgetFactory.createLabel(row, SWT.NONE);
		// Builds the label from the message text and the optional text, followed by a colon.
		label.setText(Messages.getString("Invitable.Message") + " "
				+ Messages.getString("Invitable.optional") + ":");
		label.setFont(FontRegistry.getInstance().getBoldFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		// The message area fills in both directions; the recipient area (FILL_HORIZONTAL) fills
		// only horizontally.
		return createTextArea(parent, GridData.FILL_BOTH);
	}

	/**
	 * horizontalAlign is a GridData style constant such as FILL_HORIZONTAL or FILL_BOTH, passed to
	 * the GridData constructor.
	 */
	private Text createTextArea(Composite parent, int horizontalAlign) {
		Text text = WidgetFactory.createText(parent, SWT.MULTI
				| SWT.WRAP | SWT.BORDER);

		GridData layoutData = new GridData(horizontalAlign);
		// Starting hints of 40 by 400; ControlSizeSyncListener later overwrites them with the
		// actual size.
		layoutData.heightHint = 40;
		layoutData.widthHint = 400;
		text.setLayoutData(layoutData);
		return text;
	}

	private Combo createLanguageCombo(Composite parent, String[] packageNames) {
		Composite row = new Composite(parent, SWT.NONE);
		GridLayout labelLayout = new GridLayout(2, false);
		labelLayout.marginWidth = 0;
		labelLayout.marginHeight = 0;
		labelLayout.marginLeft = 3;
		labelLayout.horizontalSpacing = 4;
		labelLayout.verticalSpacing = 4;
		row.setLayout(labelLayout);

		Label languageLabel = WidgetFactory.createLabel(row, SWT.NONE);
		languageLabel.setText(Messages.getString("Invitable.Language") + ":");
		languageLabel.setFont(FontRegistry.getInstance().getBoldFont());
		languageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));

		
		// Selects index 0 when the current locale equals the German constant, and index 1
		// otherwise.
		int current = 1;
		
		if (Messages.getCurrentLocale().equals(LocaleConstants.GERMAN)) {
			current = 0;
		}

		int width = 1;
		int defaultHeight = 12;
		Combo c = WidgetFactory.createComboWithItems(row, packageNames, current, width,
				defaultHeight);
		((GridData) (c.getLayoutData())).horizontalAlignment = SWT.BEGINNING;
		return c;
	}

	private void hookListeners() {
		this.recipientField.addMouseListener(new InviteCaretListener(this));

		
		// Keeps both fields' size hints equal to their actual sizes after each resize.
		this.recipientField.addControlListener(new ControlSizeSyncListener());
		// Enables OK only while the recipient field is non-empty.
		this.recipientField.addModifyListener(new InviteTextModifyListener(this));

		messageField.addControlListener(new ControlSizeSyncListener());
	}

	public String getMessage() {
		String value = messageField.getText();
		// Bare LF line ends become CRLF only when the text has no CR at all: "a\nb" becomes
		// "a\r\nb", while "a\r\nb" is returned unchanged.
		if (value.indexOf('\n') >= 0 && value.indexOf('\r') == -1) {
			value = value.replace("\n", "\r\n");
		}
		return value;
	}

	public String getRecipients() {
		return recipientField.getText();
	}

	public Locale getSelectedLocale() {
		// The combo's selection index is used directly as the index into the model's locales
		// array.
		return getInviteData().locales[languageCombo.getSelectionIndex()];
	}

	private Composite createIndentedColumn(Composite parent) {
		Composite group = new Composite(parent, SWT.NONE);
		GridLayout listLayout = new GridLayout(1, false);
		listLayout.marginWidth = 0;
		listLayout.marginHeight = 0;
		listLayout.marginTop = 10;
		listLayout.horizontalSpacing = 4;
		listLayout.verticalSpacing = 4;
		group.setLayout(listLayout);
		GridData layoutData = new GridData();
		// Indents the column 17 px from its heading.
		layoutData.horizontalIndent = 17;
		group.setLayoutData(layoutData);
		return group;
	}

	

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Releases the clipboard and the four icons obtained in the constructor.
		clipboard.dispose();
		facebookIcon.dispose();
		twitterIcon.dispose();
		linkIcon.dispose();
		emailIcon.dispose();
	}

	public InviteAddressPage getInviteData() {
		return (InviteAddressPage) super.getPageModel();
	}

	@Override
	public int getNextPageIndex() {
		return 1;
	}

	@Override
	public int getPreviousPageIndex() {
		return -1;
	}

	@Override
	public PaneBinding getPageModel() {
		return getInviteData();
	}

	
}
