/*
 * Exception filter that accepts every exception and, when handling an item, clears the recycle bin
 * folder using the progress source's monitor.
 */
package app.ui;

class ClearTrashCallback implements ExceptionFilter {
   final ClearTrashAction owner;
   final RecycleBinFolder handler;
   final FixedWorkProgress source;

   ClearTrashCallback(ClearTrashAction owner, RecycleBinFolder handler, FixedWorkProgress source) {
      this.owner = owner;
      this.handler = handler;
      this.source = source;
   }

   @Override
   public void handle(ProgressItem item) {
      this.handler.getItemAt(0);
      // The source's monitor must be a ReportingMonitor, or this cast throws ClassCastException;
      // the result of getItemAt(0) above is discarded.
      this.handler.removeAll((ReportingMonitor)this.source.getMonitor());
   }

   @Override
   public boolean accepts(Exception e) {
      return true;
   }
}
