/*
 * Message whose hints drive the terms flow. "terms" removes the terms URL image from the
 * ImageLookup service for the control's display. "ok" submits the terms model with an OkCallback
 * bound to the current browser context, and a ContentException from submit is shown there as an
 * error. Other hints are ignored.
 */
package app.ui;

class TermsMessage extends ErrorDetail2 {
    final TermsInfo model;
    final ViewFactory factory;

    TermsMessage(ViewFactory factory, String message, boolean important, TermsInfo model) {
        super(message, important);
        this.factory = factory;
        this.model = model;
    }

    @Override
    public void setHint(String hint) {
        if ("terms".equals(hint)) {
            FacadeApplication.getService(ImageLookup.class).removeImage(this.factory.getControl().getDisplay(), ButtonStyles.termsUrl());
        } else if ("ok".equals(hint)) {
            BrowserContext context = FacadeApplication.getRootApp().getBrowserContext();
            try {
                this.model.submit(new OkCallback(this, context, context));
            } catch (ContentException e) {
                context.showError(new UserException(e));
            }
        }
    }
}
