/*
 * Answers meta lookups from the TaskBuilder's member array instead of a store. Every request
 * variant scans those members for one whose owner pointer equals the requested KeyPair. Elements
 * passed to addCreated are appended to the list shared with the builder, which build later turns
 * into its TransactionRecord.
 */
package app.ui;

import java.util.ArrayList;

class DeclaredTypeLookup implements OperationContext {

  DeclaredTypeLookup(final TaskBuilder taskBuilder, ArrayList memberList) {
    this.owner = taskBuilder;
    this.collected = memberList;
  }

  @Override
  public Element2 requestMetaSync(ElementProcessor pcs, KeyPair loc, boolean sync) {
    return getMeta(loc);
  }

  @Override
  public void requestMetaInto(KeyPair loc, ArrivalGuard into) {
    // The lookup runs synchronously, so the guard is called before this method returns, and a miss
    // arrives through onError.
    try {
      into.onElementReady(getMeta(loc));
    } catch (ElementException id) {
      into.onError(id);
    }
  }

  @Override
  public void requestMetaAsync(ElementProcessor pcs, KeyPair loc, ElementListener dc) {
    try {
      dc.onElementReady(getMeta(loc));
    } catch (ElementException id) {
      dc.onError(id);
    }
  }

  @Override
  public Element2 requestMeta(ElementProcessor pcs, KeyPair loc) {
    return getMeta(loc);
  }

  @Override
  public Element2 getMeta(KeyPair loc) {
    // This is a linear scan over members as they are at call time, and the first match wins if two
    // members share a pointer.
    for (Element2 dh: owner.members) {
      if (dh.ownerPointer().equals(loc))
        return dh;
    }
    // the checked exception is passed on without being declared
    throw sneakyThrow(new ElementNotYetArrivedException(loc));
  }

  @Override
  public void addResolvers(MetaStore... h) {
    throw new RuntimeException();
  }

  @Override
  public void addCreated(Element2 dh) {
    collected.add(dh);
  }

  @Override
  public Element2[] getArguments() {
    return owner.members;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  final ArrayList collected;
  final TaskBuilder owner;
}
