/*
 * Builds the buy dialog: a two-column panel centred in the main area, holding the buy panel across
 * both columns, and a footer with no title whose message is the close text. When an invite is
 * requested, the constructor adds an invite button and a text label to the same panel. Because the
 * buy panel spans both columns, the button and label form a second row beneath it.
 */
package app.ui;

import com.lanladex.presentation.dialog.buytrade.BuyPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class BuyTradeDialog extends BaseDialog<BuyTradeFacade> {

	private Composite panel;

	public BuyTradeDialog(final Shell parent, final BuyTradeFacade model, final boolean withInvite) {
		super(parent, model);
		// panel is assigned in fillContent, which must already have run during the super
		// constructor; otherwise the button would get a null parent.
		if(withInvite) {
			addInviteButton(panel);
		}
	}

	@Override
	protected Shell createShell(final Shell parent, final BuyTradeFacade model, final int style) {
		final Shell shell = super.createShell(parent, model, style);
		// The minimum size holds whatever size the content asks for, so the footer and buy panel
		// are not squeezed below 400 by 280 pixels.
		shell.setMinimumSize(400, 280);
		return shell;
	}

	@Override
	protected void fillContent(final Composite mainComposite, final BuyTradeFacade model) {
		mainComposite.setLayout(new GridLayout(1, false));

		this.panel = new Composite(mainComposite, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		// Grabbing and centring both ways keeps the panel in the middle of the dialog as the shell
		// grows, rather than stretching it.
		panel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		addBuyPanel(panel);

		// With the title cleared, the footer shows only the close text.
		getModel().getFooter().setTitle(null);
		getModel().getFooter().setMessage(DialogMessages.getCloseText());
	}

	@Deprecated
	private void addInviteButton(final Composite panel) {
		final Button button = WidgetFactory.createButton(panel, Messages.getString("BuyTradeDialog.Invite.Title"), SWT.PUSH);// NOI18N //$NON-NLS-1$

		button.setImage(this.getModel().getAddGroupIcon().getImage());
		((GridData) button.getLayoutData()).widthHint = 105;

		button.addSelectionListener(new InviteListener(this));

		WidgetFactory.createTextLabel(panel, Messages.getString("BuyTradeDialog.Invite.Text"));
	}

	private void addBuyPanel(final Composite panel) {
		final BuyPanel buyPanel = new BuyPanel(panel, SWT.NONE, this.getModel());
		final GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1);
		buyPanel.setLayoutData(layoutData);
		// The hint is set after setLayoutData on the same GridData object, so it still applies at
		// the next layout pass.
		layoutData.widthHint = 500;
	}
}
