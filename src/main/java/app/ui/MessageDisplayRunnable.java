/*
 * Shows the owner's pending messages in its window's shell through the root application and does
 * nothing when there are none; any error is printed rather than thrown from run.
 */
package app.ui;

class MessageDisplayRunnable implements Runnable {
    final MessageInfoDisplayer owner;

    MessageDisplayRunnable(MessageInfoDisplayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (this.owner.messages.size() > 0) {
                FacadeApplication.getRootApp().showMessages(this.owner.window.shell, (MessageInfo[]) this.owner.messages.toArray(new MessageInfo[0]));
                MenuProvider.log.debug("Messages shown");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
