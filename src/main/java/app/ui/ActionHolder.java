package app.ui;

/**
 * Receives the element actions carried by an {@link ActionArrayMessage}.
 */
public interface ActionHolder {
    void setActions(ElementAction[] actions);
}
