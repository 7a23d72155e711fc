/*
 * Notice whose activation removes the owner task's target image, by its absolute path, from the
 * image lookup service and then pauses one second, restoring the interrupt flag if that pause is
 * interrupted.
 */
package app.ui;

class ActivateComponent extends NoticeInfo {

    final DownloadFilesTask owner;

    ActivateComponent(DownloadFilesTask owner, String code, String message) {
        super(code, message);

        this.owner = owner;
    }

    @Override
    public void activate() {
        FacadeApplication.getService(ImageLookup.class).removeImage(owner.display, owner.target.getAbsolutePath());
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
