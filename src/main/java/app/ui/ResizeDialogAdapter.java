package app.ui;

final class ResizeDialogAdapter extends Footer {
    final SelectionRequest facade;

    ResizeDialogAdapter(SelectionRequest facade) {
        this.facade = facade;
    }

    @Override
    public String getTitle() {
        return Messages.getString("ResizeDialogFacade.4");
    }

    @Override
    public String getMessage() {
        return Messages.getString("ResizeDialogFacade.5");
    }


    @Override
    public int cancel() {
        // The facade is told first. A UserException from the base cancel is swallowed and
        // reported as 0.
        facade.cancelDialog();
        try {
            return super.cancel();
        } catch (UserException e) {
            return 0;
        }
    }

    @Override
    public void onAction() throws UserException {
        facade.confirm();
    }
}
