package app.ui;

public interface FileRequest {
}
