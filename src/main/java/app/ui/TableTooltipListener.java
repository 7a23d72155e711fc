/*
 * Mouse-move handler for the add-friend table. It compares the pointer with the cells of the first
 * row and sets the table tooltip for the cell under it. Over column 5 it also shows a hand cursor;
 * elsewhere the cursor is reset.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;

class TableTooltipListener implements MouseMoveListener {

    final AddFriendDialog dialog;

    TableTooltipListener(AddFriendDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseMove(MouseEvent event) {
        // Column indices follow populateTable's order. Columns 1 and 2 clear the tooltip, and a
        // position outside every checked cell leaves the last tooltip in place.
        if (dialog.userTable.getItems()[0].getBounds(0).contains(event.x,event.y)) {
            dialog.userTable.setToolTipText(Messages.getString("AddFriendDialog.UserIcon"));
        }
        if (dialog.userTable.getItems()[0].getBounds(1).contains(event.x,event.y)) {
            dialog.userTable.setToolTipText("");
        }
        if (dialog.userTable.getItems()[0].getBounds(2).contains(event.x,event.y)) {
            dialog.userTable.setToolTipText("");
        }
        if (dialog.userTable.getItems()[0].getBounds(3).contains(event.x,event.y)) {
            dialog.userTable.setToolTipText(Messages.getString("AddFriendDialog.Country"));
        }
        if (dialog.userTable.getItems()[0].getBounds(4).contains(event.x,event.y)) {
            dialog.userTable.setToolTipText(Messages.getString("AddFriendDialog.Gender"));
        }
        Rectangle iconBounds = dialog.userTable.getItems()[0].getBounds(5);
        // System cursors belong to the Display in SWT, so this one is not disposed here.
        final Cursor customCursor = dialog.userTable.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
        if (iconBounds.contains(event.x,event.y)) {
            dialog.userTable.setCursor(customCursor);
            dialog.userTable.setToolTipText(Messages.getString("AddFriendDialog.ShowInfo"));
        } else
        dialog.userTable.setCursor(null);

    }
}
