/*
 * Action that builds an ExportRequest from the selection's single item or base, its single file
 * and the parent context, and shows the export dialog on this action's shell.
 */
package app.ui;

class DebugPropertiesAction extends MenuAction {
   final DebugMenu owner;

   DebugPropertiesAction(DebugMenu owner) {
      super();
      this.owner = owner;
   }

   @Override
   protected void performAction(FileSelection selection, int mode) throws UserException {
      ExportRequest request = new ExportRequest(selection.getSingleItemOrBase(), selection.getSingleFile(), this.getParentContext());
      this.getApplication().showExport(this.getShell(), request);
   }
}
