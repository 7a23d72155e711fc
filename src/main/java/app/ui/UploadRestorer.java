/*
 * Visitor that, for each visited TypeChangeOperation marked exclusive, passes the operation's
 * header to the listener of the uploads store. It logs an error when the listener rejects the
 * header. Operations that are not exclusive are ignored.
 */
package app.ui;

/**
 * Restores the visited uploads.
 */
class UploadRestorer implements ListenerVisitor {
  final LoadCallback2 uploads;

  UploadRestorer(LoadCallback2 UploadPendingChangeStore) {
    uploads = UploadPendingChangeStore;
  }

  public void restoreUpload(TypeChangeOperation op) {
    if (op.isExclusive()) {
      boolean ok = uploads.listener.accept(op.getHeader());
      if (!ok) {
        PersistentPendingStore.log.error("Could not restore upload " + op.getHeader());
      }
    }
  }

  @Override
  public void visit(Object element) {
    // The element is cast without a check, so visiting any other type throws ClassCastException.
    restoreUpload((TypeChangeOperation) element);

  }
}
