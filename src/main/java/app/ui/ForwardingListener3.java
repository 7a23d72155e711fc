/*
 * Adapts an Archiver to the Finisher callbacks: a finished result goes to archive, and each
 * failure or error goes unchanged to the Archiver method of the same name.
 */
package app.ui;

class ForwardingListener3 implements Finisher {
  final GroupTransactionAction owner;
  final Archiver delegate;

  ForwardingListener3(GroupTransactionAction groupTransactionAction, Archiver tx) {
    this.owner = groupTransactionAction;
    this.delegate = tx;
  }

  @Override
  public void finish(ShareContainer result) {
    delegate.archive(result);
  }

  @Override
  public void onFailure(ChainedIOException caught) {
    delegate.onFailure(caught);
  }

  @Override
  public void onError(SerializableException e) {
    delegate.onError(e);
  }
}
