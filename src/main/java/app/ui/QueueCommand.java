/*
 * Unnamed command that, when executed, removes the model file's path from the browser state of the
 * given context.
 */
package app.ui;

class QueueCommand implements Command3 {
   final BrowserContext view;
   final FileDetails model;

   QueueCommand(FileDetails model, BrowserContext view) {
      this.model = model;
      this.view = view;
   }

   @Override
   public String getCommandName() {
      return null;
   }

   @Override
   public void execute() {
      this.view.getBrowserState().removeItem(this.model.getFile().getPath());
   }
}
