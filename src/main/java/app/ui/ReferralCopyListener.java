/*
 * When the copy button is pressed, puts the referral field's current text on the page's clipboard
 * as plain text.
 */
package app.ui;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class ReferralCopyListener extends SelectionAdapter {
	final Text sourceText;
	final InvitePage owner;

	ReferralCopyListener(InvitePage owner, Text ref) {
		this.owner = owner;
		this.sourceText = ref;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		
		final TextTransfer transfer = TextTransfer.getInstance();
		// The clipboard belongs to InvitePage, which disposes it together with its parent.
		owner.clipboard.setContents(new Object[] { sourceText.getText() },
				new Transfer[] { transfer });

	}
}
