package app.ui;

import com.lanladex.presentation.browser.panes.comment.VersionsAndCommentsPane;

/**
 * Gives the pane the keyboard focus, which goes to its first child that takes it: the comment
 * input. A pane disposed before the timer fires is left alone.
 */
public class FocusRunnable implements Runnable {
    final VersionsAndCommentsPane pane;

    public FocusRunnable(VersionsAndCommentsPane pane) {
        this.pane = pane;
    }

    public void run() {
        if (!pane.isDisposed()) {
            pane.setFocus();
        }
    }
}
