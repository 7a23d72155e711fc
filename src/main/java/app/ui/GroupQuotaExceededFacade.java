/*
 * Dialog data shown when a group's storage quota is exceeded, with the admin flag choosing both
 * the footer and the message. Admins get the ManageGroup action label plus a second button, and a
 * message that carries an external "buy" link. Everyone else gets only an OK button, with null as
 * the second label, and the plain storage message.
 */
package app.ui;

public class GroupQuotaExceededFacade extends AbstractDataFacade {

    private final Group2 group;
    private final boolean admin;

    public GroupQuotaExceededFacade(UserSession2 session, Group2 group, boolean admin) {
        super(session, new Footer(admin
                ? Messages.getString("ManageGroup.action.name")
                : DialogMessages.getOkText(),
                admin ? DialogMessages.getTextOne() : null));
        this.group = group;
        this.admin = admin;
    }


    @Override
    public ActionItem getHeader() {
        return new ActionItem(
                Messages.getString("GroupQuotaExceeded.header.title"),
                Messages.getString("GroupQuotaExceeded.header.msg.storage"));
    }

    @Override
    public String getTitle() {
        return Messages.getString("GroupQuotaExceeded.title.storage");
    }

    public String getMessage() {
        if (admin) {
            return Messages.getString("GroupQuotaExceeded.msg.storage.admin",
                    Messages.createLink(LinkTarget.EXTERNAL, "buy"));
        } else {
            return Messages.getString("GroupQuotaExceeded.msg.storage");
        }
    }

    public boolean isAdmin() {
        return admin;
    }

    public Group2 getGroup() {
        return group;
    }
}
