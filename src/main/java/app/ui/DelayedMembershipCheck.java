/*
 * Runnable that a timer fires to ask the listener's room to check the listener's member id again.
 */
package app.ui;

class DelayedMembershipCheck implements Runnable {

    final MembershipListener listener;

    DelayedMembershipCheck(MembershipListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.room.scheduleMembershipCheck(listener.memberId);
    }
}
