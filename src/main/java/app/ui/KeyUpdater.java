/*
 * Cache visitor that copies each visited key into the owner's currentKey, so a full scan leaves
 * the last key seen.
 */
package app.ui;

class KeyUpdater implements CacheListener {
  final PersistentPendingStore owner;

  KeyUpdater(PersistentPendingStore owner) {
    this.owner = owner;
  }

  public void setKey(Version2 key, TypedMessage msg) {
    owner.currentKey = key;
  }

  @Override
  public void onEntry(Object key, Object value) {
    setKey((Version2)key, (TypedMessage) value);
  }
}
