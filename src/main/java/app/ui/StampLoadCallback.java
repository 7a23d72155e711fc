/*
 * Receives the results of loading one owner's stamps and passes each outcome to the store's
 * dispatcher as a task. complete then marks the owner loaded and runs every task queued for it.
 */
package app.ui;

import java.util.ArrayList;

class StampLoadCallback implements Publisher {
     final ElementKey key;
     final StampStore store;

     StampLoadCallback(StampStore store, ElementKey key) {
          this.store = store;
          this.key = key;
     }

     @Override
     public void publish(ElementKey owner, int stamp, StampEntry[] entries) {
          this.store.dispatcher.submit(new ActionTask(this, owner, stamp, entries));
     }

     final void complete(ElementKey owner, int stamp) {
          ArrayList<Scheduled> waiting;
          // Marking and removal hold the same lock as beginLoad, so a queued task is either in
          // this list or finds no list and starts a new load; the tasks run after the lock is
          // released.
          synchronized(this.store.pendingLoads) {
               this.store.loadedKeys.markLoaded(owner);
               waiting = this.store.pendingLoads.remove(owner);
          }

          if (waiting != null) {
               for(Scheduled task : waiting) {
                    task.onResult(stamp);
               }
          }

     }

     @Override
     public void onFailure(ChainedIOException event) {
          this.store.dispatcher.submit(new FlushTask(this));
     }

     @Override
     public void onError(SerializableException failure) {
          this.store.dispatcher.submit(new ErrorTask(this, failure));
     }
}
