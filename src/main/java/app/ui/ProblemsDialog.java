/*
 * Error dialog opened by ActivityPane; any message link, whatever URL it carries, launches the
 * same help article through the ImageLookup service.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ProblemsDialog extends ErrorDialog2 {

    final ActivityPane problemsPane;

    ProblemsDialog(ActivityPane problemsPane, Shell parent, InfoErrorFacade model, int style) {
        super(parent, model, style);
        this.problemsPane = problemsPane;
    }

    @Override
    public void onMessage(String url) {
        FacadeApplication.getService(ImageLookup.class).launchUrl(getDisplay(), ButtonStyles.helpArticle12Url(), false);
    }
}
