package app.ui;

/**
 * On a ready reply, starts an update transaction for the peer and owner named in the request;
 * errors and updates are ignored.
 */
class ClearanceCallback implements ErrorCallback {
  final GroupRequest store;
  final ElementKey key;
  final MemberRecord operation;
  final GroupElement context;

  ClearanceCallback(GroupElement context, GroupRequest store, ElementKey key, MemberRecord operation) {
    this.context = context;
    this.store = store;
    this.key = key;
    this.operation = operation;
  }

  @Override
  public void onError(Failure failure) {
  }

  @Override
  public void onElementUpdated(GroupMessage message) {
  }

  @Override
  public void onElementReady(GroupMessage message) {
    RequestMessage request = (RequestMessage) message;
    ElementKey peer = request.getPeerKey();
    ElementKey subject = request.getOwnerKey();
    new ClearanceUpdateTransaction(store.getSession(), context.getEntry(), store.getOwner(), peer, key, subject, operation).registerNonBlocking();
  }

}
