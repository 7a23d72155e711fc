/*
 * Listener that acts only when an element becomes ready. It reads the peer and owner keys from
 * that element and starts a non-blocking transaction that sets the member's role; errors and
 * updates are ignored.
 */
package app.ui;

class ClearanceCallback implements ElementListener {
  final Room store;
  final ElementKey key;
  final Role operation;
  final GroupElement context;

  ClearanceCallback(GroupElement context, Room store, ElementKey key, Role operation) {
    this.context = context;
    this.store = store;
    this.key = key;
    this.operation = operation;
  }

  @Override
  public void onError(ElementException failure) {
  }

  @Override
  public void onElementUpdated(Element2 message) {
  }

  @Override
  public void onElementReady(Element2 message) {
    // The cast expects every ready message to be a PageEntry.
    PageEntry request = (PageEntry) message;
    ElementKey peer = request.getPeerKey();
    ElementKey subject = request.getOwnerKey();
    new SetMemberRoleTransaction(store.getSession(), context.getEntry(), store.getOwner(), peer, key, subject, operation).registerNonBlocking();
  }

}
