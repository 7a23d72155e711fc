package app.ui;

/**
 * Setup of the built-in file system driver: explains the step and starts the installation when
 * the dialog opens. The outcome reaches the request's listener.
 */
public class FileSetupModel extends HtmlMessageModel {

    private final UploadRequest request;

    public FileSetupModel(UploadRequest request) {
        super(new Footer(DialogMessages.getCloseText(), null));
        this.request = request;
    }

    @Override
    public String getTitle() {
        return Messages.getString("SetupFacade.WinTitle", request.getComponentName());
    }

    @Override
    public ActionItem getHeader() {
        return new ActionItem(Messages.getString("FileSetupModel.Title", request.getComponentName()));
    }

    @Override
    public String getMessage() {
        String text = Messages.getString("FileSetupModel.Message", request.getComponentName());
        if (request.isLanladexRestartNeeded()) {
            text += Messages.getString("SetupFacade.LanladexRestartNeeded");
        }
        return text;
    }

    @Override
    public void start() {
        request.startInstallation(new NullMonitor());
    }
}
