package app.ui;

/**
 * Notice shown when a group runs out of storage; admins get a second button and a purchase link.
 */
public class GroupQuotaExceededFacade extends AbstractDataFacade {

    private final MemberGroup group;
    private final boolean admin;

    public GroupQuotaExceededFacade(UserSession2 session, MemberGroup group, boolean admin) {
        // Non-admins get a single OK button; the null second label leaves no second button.
        super(session, new Footer(admin
                ? Translator.getString("ManageGroup.action.name")
                : DialogMessages.getOkText(),
                admin ? DialogMessages.getTextOne() : null));
        this.group = group;
        this.admin = admin;
    }


    @Override
    public ActionItem getHeader() {
        return new ActionItem(
                Translator.getString("GroupQuotaExceeded.header.title"),
                Translator.getString("GroupQuotaExceeded.header.msg.storage"));
    }

    @Override
    public String getTitle() {
        return Translator.getString("GroupQuotaExceeded.title.storage");
    }

    public String getMessage() {
        if (admin) {
            // The admin message embeds an external link for buying more storage.
            return Translator.getString("GroupQuotaExceeded.msg.storage.admin",
                    Translator.createLink(Context.EXTERNAL, "buy"));
        } else {
            return Translator.getString("GroupQuotaExceeded.msg.storage");
        }
    }

    public boolean isAdmin() {
        return admin;
    }

    public MemberGroup getGroup() {
        return group;
    }
}
