/*
 * Trove callback that turns each (group key, count) entry of NotificationBalloonFacade's tally
 * into a text line. Keys of type 11 go to results[0], using the singular or plural message by
 * count; all other keys go to results[1].
 */
package app.ui;

import gnu.trove.procedure.TObjectIntProcedure;

class NotificationUserProcedure implements TObjectIntProcedure {

    final String[] results;
    final NotificationBalloonFacade owner;

    NotificationUserProcedure(NotificationBalloonFacade owner, String[] results) {
        this.owner = owner;
        this.results = results;
    }

    public boolean processUser(ElementKey userId, int count) {
        if (userId.matchesType((byte) 11)) {
            final String format = count == 1
                    ? "NotificationBalloonFacade.new.user.one" //$NON-NLS-1$
                    : "NotificationBalloonFacade.new.user"; //$NON-NLS-1$
            results[0] = owner.join(results[0], Messages.getString(format, owner.userName(userId), count), "\n");
        } else
            results[1] = owner.join(results[1], Messages.getString("NotificationBalloonFacade.new.other", owner.userName(userId), count), "\n");
        // Returning true keeps Trove iterating over every entry.
        return true;
    }

    @Override
    public boolean execute(Object userId, int count) {
        // Trove passes the key as a plain Object, so it is cast back to ElementKey.
        return processUser((ElementKey)userId, count);
    }

}
