/*
 * Dialog for editing the message sent with a group invitation. A wrapped, scrolling text box
 * starts with the model's default text, and the group icon is shown beside it. On the action the
 * current text is passed with the shell to the model's invite call. Shell size and text box size
 * are fixed in pixels, and the height is derived from the font.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MessageEditDialog extends BaseDialog<InviteToGroupDialogFacade> {

	private Text messageText;

	public MessageEditDialog(final Shell shell, final InviteToGroupDialogFacade model) {
		super(shell, model);
		// Runs after the superclass constructor has built the footer, so the OK button exists and
		// takes the first focus.
		getFooterPane().getOkButton().setFocus();
	}

	@Override
	protected Shell createShell(Shell parent, final InviteToGroupDialogFacade model, final int style) {
		final Shell shell = super.createShell(parent, model, style);
		shell.setMinimumSize(400, 280);
		return shell;
	}

	@Override
	protected void onAction() throws InterruptedException, TaskAbortException, UserException {
		getModel().invite(getShell(), readText());
	}

	@Override
	protected void fillContent(final Composite contentPane, final InviteToGroupDialogFacade inviteModel) {
		contentPane.setLayout(new GridLayout(2, false));
		messageText = WidgetFactory.createTextWithValue(contentPane, getModel().getDefaultText(), 1, SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		final int rowHeight = lineHeight(messageText);
		final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The height is seven text lines; for example, a font height of 15 pixels gives a height
		// hint of 105.
		layoutData.heightHint = 7 * rowHeight;
		layoutData.widthHint = 400;
		messageText.setLayoutData(layoutData);
		// The message is limited to 120 characters.
		messageText.setTextLimit(120);

		final Label icon = WidgetFactory.createLabel(contentPane, SWT.CENTER | SWT.BORDER);
		icon.setImage(getModel().loadGroupIcon());
		final GridData ld = new GridData(SWT.CENTER, SWT.TOP, false, false);
		// The icon cell is fixed at 96 by 96 pixels and aligned to the top of the row.
		ld.heightHint = 96;
		ld.widthHint = 96;
		icon.setLayoutData(ld);
	}

	@Override
	public void refreshContent() {
	}

	private int lineHeight(final Control c) {
		// The GC holds a native resource, so it is disposed in finally even if reading the metrics
		// throws.
		final GC gc = new GC(c);
		try {
			gc.setFont(c.getFont());
			return gc.getFontMetrics().getHeight();
		} finally {
			gc.dispose();
		}
	}

	private String readText() {
		return messageText.getText();
	}
}
