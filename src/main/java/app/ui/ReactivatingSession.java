/*
 * Activation session that, after the base refresh, tells the account's external members map that
 * the current group changed. Any exception from that step is logged and swallowed, so it does not
 * propagate out of refreshIfNeeded.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReactivatingSession extends ActivatorBase<GroupElement> {

    private static final Logger log =
        LoggerFactory.getLogger(ReactivatingSession.class);

    public ReactivatingSession(ShareManager mgr, GroupElement el) {
        super(mgr, el);
    }

    @Override
    protected synchronized void refreshIfNeeded() {
        super.refreshIfNeeded();
        try {
            ClearanceMap links = getCurrent().getAccount().getExternalMembers();
            links.onGroupChanged(getCurrent());
        } catch (Exception e) {
            log.error("Unable to reactivate clearances", e);
        }
    }

}
