package app.ui;

/**
 * Told when a footer's state has changed.
 */
public interface FooterListener {
    void invoke();
}
