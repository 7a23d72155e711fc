package app.ui;

/**
 * Work queued on an owner's stamp load: told the stamp when the load publishes one, or only that
 * the load is over when it ends without one.
 */
public interface Scheduled {

    void onResult(int stamp);

    void onLoaded();
}
