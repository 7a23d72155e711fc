/*
 * A restricted SessionContext used while building a transaction. It supplies the operation context
 * as exchange hub, a key resolver as outbox, its own key, a fixed default key and the shared
 * timers. The account, roster, status, token, fetcher and derivation accessors throw
 * RuntimeException, and updateEntries does nothing, so callers may use only the working accessors.
 */
package app.ui;

import java.util.List;

/**
 * A SessionContext backed by an operation context, an outbox and its own key.
 */
public class ScopeContext implements SessionContext {

  public ScopeContext(OperationContext declCtx, KeyTypeResolver ctx, ElementKey ownKey) {
    this.ownKey = ownKey;
    this.declaration = declCtx;
    this.scope = ctx;
  }

  @Override
  public MetaStore getExchangeHub() {
    // The operation context serves as the MetaStore, and TaskBuilder casts it back to
    // OperationContext.
    return declaration;
  }

  @Override
  public Room getAccount() {
    throw new RuntimeException();
  }

  @Override
  public KeyTypeResolver getOutbox() {
    return scope;
  }

  @Override
  public ShareManager getRoster() {
    throw new RuntimeException();
  }

  @Override
  public ActivatorRegistry getStatusStore() {
    throw new RuntimeException();
  }

  @Override
  public ResponseListener getTokenStore() {
    throw new RuntimeException();
  }

  @Override
  public TaskScheduler getFetcher() {
    throw new RuntimeException();
  }

  @Override
  public ElementKey getOwnEg() {
    return ownKey;
  }

  @Override
  public ElementKey getDefaultEg() {
    return ElementKey.THREE_MINUS_SEVEN_ONE;
  }

  @Override
  public TaskExecutor getTimers() {
    return TaskExecutor.SHARED;
  }

  @Override
  public ElementKey deriveEg(FileName p, boolean isNew) {
    throw new RuntimeException();
  }

  @Override
  public void updateEntries(ElementKey key, List<ElementKey> ekeys, Link3[] entries) {
  }

  private OperationContext declaration;
  private KeyTypeResolver scope;
  private ElementKey ownKey;
}
