package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Behavior listener for text fields
 */
class InviteCaretListener extends MouseAdapter {
	
	final InvitePage owner;

	InviteCaretListener(InvitePage owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// The caret position and the field itself are passed to the invite model, which chooses
		// the word to select.
		int caretPos = owner.recipientField.getCaretPosition();
		owner.getInviteData().selectWordAt(owner.recipientField, caretPos);
	}
}
