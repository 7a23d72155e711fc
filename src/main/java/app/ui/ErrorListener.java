/*
 * Turns fatal serialization reports from the pending-store cache into a thrown CorruptionException
 * that wraps the original error.
 */
package app.ui;

class ErrorListener extends LoggingErrorHandler {
  final PersistentPendingStore owner;

  ErrorListener(PersistentPendingStore owner) {
    this.owner = owner;
  }

  @Override
  public void reportFatal(DbSerializationException e) throws CorruptionException {
    throw new CorruptionException(e);
  }
}
