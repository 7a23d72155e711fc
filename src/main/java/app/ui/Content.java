package app.ui;

public interface Content {
}
