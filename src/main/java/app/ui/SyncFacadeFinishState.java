/*
 * Finish footer that shows its details only when a local path is set, validateSelection reports no
 * problem, and the base footer would show them.
 */
package app.ui;

/**
 * The specific footer for finishing of {@link SyncCreationFacade}
 *
 */
class SyncFacadeFinishState extends Footer {

    final SyncCreationFacade facade;

    SyncFacadeFinishState(SyncCreationFacade facade) {
        this.facade = facade;
    }

    @Override
    public boolean isDetailsShown() {
        return !StringUtil.isEmpty(facade.localPath) && facade.validateSelection() == null && super.isDetailsShown();
    }
}
