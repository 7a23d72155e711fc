/*
 * ChangeRegistry's side of a sync: execute receives each action TreeSyncer decides, while fail and
 * complete settle actions execute counted as pending.
 */
package app.ui;

public interface SyncTaskView {

    String getName();
    
    int getId();

    void execute(SyncAction2 action);

    void fail(SyncAction2 action, SyncException3 exception);

    void complete(SyncAction2 action);

    boolean isAlive();

    Decider getDecider();

}
