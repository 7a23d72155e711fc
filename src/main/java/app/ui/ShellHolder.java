package app.ui;

/**
 * The browser a window is opened from; the window is shown on the shell of the browser's view.
 */
class ShellHolder {

    final BrowserContext host;

    ShellHolder(BrowserContext host) {
        this.host = host;
    }

}
