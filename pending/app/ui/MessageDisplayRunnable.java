package app.ui;

/**
 * Shows the loader's pending messages in the window's shell when there are any.
 */
class MessageDisplayRunnable implements Runnable {
    final MessageLoader owner;

    MessageDisplayRunnable(MessageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (this.owner.pendingMessages.size() > 0) {
                // The list is copied into an array at this moment, so messages added later are not
                // shown by this run.
                FacadeApplication.getRootApp().showMessages(this.owner.window.shell, (MessageInfo[]) this.owner.pendingMessages.toArray(new MessageInfo[0]));
                MenuProvider.log.debug("Messages shown");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
