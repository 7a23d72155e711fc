package app.ui;

public interface ItemPath {
}
