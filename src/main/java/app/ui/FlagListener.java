package app.ui;

/**
 * Reply handler that receives a single flag, e.g. whether a cancelled blob held hash data.
 */
public interface FlagListener extends ByteSink {
    void setFlag(boolean flag);
}
