/*
 * Emulates a read-only text field by cancelling every key press except c held with exactly the
 * platform modifier, the copy shortcut.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class ReadOnlyKeyFilter extends KeyAdapter {
    @Override
    public void keyPressed(KeyEvent e) {
        if ( e.keyCode != (int) 'c'
                || e.stateMask != SWT.MOD1) {
            e.doit = false;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {

    }
}
