/*
 * Listens on the filter's local node. General, deleted and error events re-run matchesElement for
 * the stored key, and a lost match hands the filter's location to the callback. A ContentException
 * is ignored.
 */
package app.ui;

class SyncFilterListener implements Listener2 {

  final KeyPair element;
  final SyncFilter filter;
  final ItemCallback3 callback;
  
  SyncFilterListener(SyncFilter filter, KeyPair id, ItemCallback3 callback) {
    this.filter = filter;
    this.element = id;
    this.callback = callback;
  }
  
  @Override
  public void onEvent(Source origin, Category type, Object hint) {
    if(type==Category.GENERAL || type==Category.DELETED || type==Category.ERROR) {
      try {
        if(!this.filter.matchesElement(this.element)) {
          callback.accept(this.filter.location);
        }
      } catch (ContentException e) {
      }
    }
  }
}
