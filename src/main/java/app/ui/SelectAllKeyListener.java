/*
 * Adds select-all to a text field: pressing a with exactly the platform modifier selects all text
 * and cancels the key event so the widget does not handle it further.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

final class SelectAllKeyListener extends KeyAdapter {
    final Text text;

    SelectAllKeyListener(Text text) {
        this.text = text;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == (int) 'a' 
                && e.stateMask == SWT.MOD1) {
            text.selectAll();
            e.doit = false;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {

    }
}
