package app.ui;

class MemberJoinHandler extends ElementListenerAdapter {
  final ActionBatcher owner;
  final ElementKey groupKey;

  MemberJoinHandler(ActionBatcher owner, ElementKey groupKey) {
    this.owner = owner;
    this.groupKey = groupKey;
  }

  @Override
  public void onElementReady(Element2 node) {
    // Only journaled nodes list child keys; any other node type is ignored.
    if (node instanceof JournaledNode) {
      java.util.List<ElementKey> keys = ((JournaledNode) node).getChildKeys();
      for (ElementKey key : keys) {
        // One async meta request per child, keyed by group and child, with this handler as the
        // callback.
        owner.hub.requestMetaAsync(null, new KeyPair(groupKey, key), this);
      }
    }
  }
}
