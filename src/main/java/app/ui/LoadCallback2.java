/*
 * Cache visitor used when loading stored entries. Each value is treated as a Transaction, and if
 * it has a post-commit change set, its journals are visited by an UploadRestorer that holds this
 * callback and its listener.
 */
package app.ui;

class LoadCallback2 implements CacheListener {
  final Acceptor2 listener;
  final PersistentPendingStore owner;

  LoadCallback2(PersistentPendingStore owner, Acceptor2 listener) {
    this.owner = owner;
    this.listener = listener;
  }

  public void onLoaded(Version2 key, TypedMessage msg) {
    ChangeSet cs = ((Transaction) msg).getPostCommitHook();
    
    if (cs != null) {
      cs.visitJournals(new UploadRestorer(this));
    }
  }

  @Override
  public void onEntry(Object key, Object value) {
    onLoaded((Version2) key, (TypedMessage) value);
  }
}
