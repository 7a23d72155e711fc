/*
 * Dialog model wrapping the current node's UserException; its footer is a ProblemsFaqItem titled
 * with the OK text, without footnote info or link.
 */
package app.ui;

class ProblemsDialogModel extends InfoErrorFacade {

    final ActivityPane problemsPane;

    ProblemsDialogModel(ActivityPane problemsPane, UserException problemException) {
        super(problemException);
        this.problemsPane = problemsPane;
    }

    @Override
    public Footer createFooter() {
        return new ProblemsFaqItem(this, DialogMessages.getOkText(), null, null);
    }
}
