/*
 * Adapts an index callback to a Publisher for one key: setIndex publishes the index as the stamp
 * with an empty entry array, and both kinds of failure are passed on unchanged.
 */
package app.ui;

class StampStoreAdapter implements IndexSetter {
     final Publisher handler;
     final ElementKey key;
     final StampIndex storage;

     StampStoreAdapter(StampIndex storage, Publisher handler, ElementKey key) {
          this.storage = storage;
          this.handler = handler;
          this.key = key;
     }

     @Override
     public void setIndex(int index) {
          this.handler.publish(this.key, index, new StampEntry[0]);
     }

     @Override
     public void onFailure(ChainedIOException event) {
          this.handler.onFailure(event);
     }

     @Override
     public void onError(SerializableException failure) {
          this.handler.onError(failure);
     }
}
