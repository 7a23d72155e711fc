/*
 * When the invite button is pressed, opens an InviteDialog for the current sync user of the
 * facade's underlying model. If building the dialog throws a ContentException, it is reported to
 * the root application wrapped in a UserException.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InviteListener extends SelectionAdapter {

	final BuyTradeDialog owner;

	InviteListener(final BuyTradeDialog in) {
		this.owner = in;
	}

	@Override
	public void widgetSelected(@SuppressWarnings("unused") final SelectionEvent event) {
		try {
			// getModel().getModel() goes from the BuyTradeFacade to the model beneath it, which
			// supplies both the dialog's data and the sync controller's user.
			final InviteDialog d = new InviteDialog(owner.getModel().getModel(), owner.getModel().getModel().getSyncController().getUser());
			FacadeApplication.getRootApp().showInviteDialog(owner.getShell(), d);
		} catch (final ContentException e) {
			FacadeApplication.getRootApp().reportError(new UserException(e));
		}
	}
}
