package app.ui;

/**
 * Listener interface for update of SyncOverview
 * 
 */
public interface SyncOverviewListener extends RefreshListener2 {

    /**
     * Notify listener that sync overview has changed
     */
    void onOverviewChanged();
}
