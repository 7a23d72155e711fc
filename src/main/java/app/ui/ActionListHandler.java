package app.ui;

/**
 * Receives the actions carried by an {@link ActionListMessage}.
 */
public interface ActionListHandler {
    void setActions(ElementAction[] actions);
}
