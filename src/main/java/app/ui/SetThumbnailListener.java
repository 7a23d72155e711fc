/*
 * Opens an icon dialog picked by the element's kind and, once it closes, adopts the resized bytes
 * it produced as the pending thumbnail, decoding entry 0 into a new preview. If nothing was
 * produced or decoding fails, the earlier data and preview are restored. Either way update() then
 * redraws the thumbnail area.
 */
package app.ui;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;

class SetThumbnailListener extends SelectionAdapter {

	final EditDetailsDialog dialog;

	SetThumbnailListener(EditDetailsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			byte kind = dialog.element.getKind();
			CreateIconFacade facade;
			// Kinds 5 and 6 get their own facades; every other kind gets a file facade given the
			// display name and the kind.
			switch (kind) {
			case 5:
				facade = new CreateUserIconFacade(dialog.context);
				break;
			case 6:
				facade = new CreateGroupIconFacade(dialog.context);
				break;
			default:
				facade = new CreateFileIconFacade(dialog.context, dialog.source
					.getDisplayName(), kind);
			}

			// With auto-save off the facade only hands back bytes, and nothing is stored until
			// onAction().
			facade.setAutoSave(false);

			CreateIconDialog iconDialog = new CreateIconDialog(dialog.getShell(), facade);
			iconDialog.open();
			WidgetFactory.positionShell(iconDialog.getShell());
			// Blocks until the icon dialog closes, so getResizedBytes() reads its final result.
			iconDialog.waitForClose();
			// Kept so a cancelled or undecodable choice can restore the previous pending data.
			byte[][] lastData = dialog.thumbnailData;
			dialog.thumbnailData = facade.getResizedBytes();
			if (dialog.thumbnailData != null) {
				Image oldImage = dialog.loadedThumbnail;
				try {
					dialog.loadedThumbnail = new Image(dialog.getDisplay(),
						new ByteArrayInputStream(dialog.thumbnailData[0]));
					if (oldImage != null) {
						// The old preview is disposed only after the new one decodes, so a failure
						// leaves it intact.
						oldImage.dispose();
					}
					dialog.thumbnailRemoved = false;
					// Resetting both flags makes the picked bytes the choice that update() and
					// onAction() act on.
					dialog.thumbnailGenerated = false;
				} catch (SWTException ex) {
					dialog.loadedThumbnail = oldImage;
					dialog.thumbnailData = lastData;
					dialog.showError(new UserException(Messages
						.getString("EditDetailsDialog.Error.Image"), ex, false)); //$NON-NLS-1$
				}
			} else {
				// A null result means nothing was chosen, so the previous data stays pending.
				dialog.thumbnailData = lastData;
			}
			dialog.update();
		} catch (ContentException ex) {
			dialog.showError(new UserException(ex));
		}
	}
}
