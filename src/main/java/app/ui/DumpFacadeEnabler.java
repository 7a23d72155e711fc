/*
 * Footer for a SyncDialogFacade that shows details only for a non-empty local path. That path must
 * either pass validation or give a non-error result while the base footer also allows details.
 */
package app.ui;

class DumpFacadeEnabler extends Footer {
    final SyncDialogFacade facade;

    @Override
    public boolean isDetailsShown() {
        if (! StringUtil.isEmpty(facade.localPath)) {
            if (facade.validate() == null) {
                return true;
            } else if (facade.validate().getType() != MessageLevel.ERROR && super.isDetailsShown()) {
                return true;
            }
        }
        return false;
    }

    DumpFacadeEnabler(SyncDialogFacade facade) {
        this.facade = facade;
    }
}
