package app.ui;

public interface ContentHandle {
}
