/*
 * Sets the invite wizard's labels by page. Page 0 shows send and cancel, page 1 shows an empty
 * action label with finish, and later pages fall back to the inherited labels.
 */
package app.ui;

class InviteFooter extends InviteButtons {
    final InviteDialog dialog;

    InviteFooter(InviteDialog dialog) {
        this.dialog = dialog;
    }

    public String getActionLabel() {
        switch(dialog.getNavigator().getCurrentIndex()) {
            case 0: return Messages.getString("Invitable.Send");
            case 1: return "";
            default: return super.getActionLabel();
        }
    }

    public String getMessage() {
        switch(dialog.getNavigator().getCurrentIndex()) {
            case 0: return Messages.getString("Invitable.Cancel");
            case 1: return Messages.getString("Invitable.Finish");
            default: return super.getMessage();
        }
    }

}
