/*
 * Collapsible footer whose details are the localized "see FAQ" message containing an external
 * "faq" link, passed through Messages.markExternalLinks before display.
 */
package app.ui;

class ProblemsFaqItem extends Footer {

    final ProblemsDialogModel dialogModel;

    ProblemsFaqItem(ProblemsDialogModel dialogModel, String title, String footnoteInfo, String footnoteLink) {
        super(title, footnoteInfo, footnoteLink);
        this.dialogModel = dialogModel;
    }

    @Override
    public String getDetails() {
        return Messages.markExternalLinks(Messages.getString("ProblemsPane.SeeFAQ", //$NON-NLS-1$
            Messages.createLink(LinkTarget.EXTERNAL, "faq"))); //$NON-NLS-1$
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

}
