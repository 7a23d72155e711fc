package app.ui;

public interface FlagAware extends ByteSink {
    void setEnabled(final boolean flag);
}
