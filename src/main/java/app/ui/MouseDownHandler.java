/*
 * Opens the model's dialog when a mouse press falls inside column 5 of the add-friend table's
 * first row; presses anywhere else are ignored.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownHandler extends MouseAdapter {
    final AddFriendDialog owner;

    MouseDownHandler(AddFriendDialog dialog) {
        super();
        owner = dialog;
    }

    @Override
    public void mouseDown(MouseEvent mouseevent) {
        // Requires the table to have at least one row.
        if (owner.userTable.getItems()[0].getBounds(5).contains(mouseevent.x, mouseevent.y))
            owner.getModel().showDialog();
    }
}
