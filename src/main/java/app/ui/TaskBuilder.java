/*
 * Builds a TransactionRecord from elements and dispatches it, with subclasses supplying the type,
 * the payload and the reference record. build creates the payload against a ScopeContext whose
 * operation context is a DeclaredTypeLookup over the given members. Elements added through
 * addCreated land in memberList, from which createRecord makes the record. The record is queued on
 * the dispatcher, and build blocks until the ItemFetcher delivers the result.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds a {@link TransactionRecord} from the given elements and dispatches it.
 */
public abstract class TaskBuilder {

  public TaskBuilder(KeyTypeResolver scope, AccessProviderImpl decl, Element2... tcmps) {
    this.sourceDecl = decl;
    this.members = tcmps;
    memberList = new ArrayList<Element2>();
    // DeclaredTypeLookup reads members at lookup time, while memberList starts empty and grows
    // only through addCreated.
    this.context = new ScopeContext(declarationOf(memberList), scope, decl.getEffectiveSigner());
  }

  protected ElementKey sourceKey() {
    return sourceDecl.getEffectiveSigner();
  }

  private OperationContext declarationOf(final ArrayList<Element2> members) {
    return new DeclaredTypeLookup(this, members);
  }


  public ShareContainer build(final TaskDispatcher dispatcher) throws ServiceException, ChainedIOException {
    // createPayload runs first, so any element it adds through the context is already in
    // memberList when createRecord reads it, and createRecord asserts the list is not empty.
    TransactionPayload payload = createPayload(context, (OperationContext) context.getExchangeHub());
    try {
      ItemFetcher callback = new ItemFetcher();
      final TransactionRecord ctype = createRecord(memberList);
      dispatcher.queueRefresh(callback, new Footprint(ctype), payload, createRefRecord(sourceDecl), sourceDecl);
      // awaitResult blocks this thread, and its result is cast to ShareContainer.
      return (ShareContainer) callback.awaitResult();
    } catch (SerializableException id) {
      throw new ServiceException(id);
    }
  }

  protected abstract short getType();

  protected TransactionRecord createRecord(final ArrayList<Element2> members) {
    assert members.size() > 0;
    // Every member must share the first member's owner, which becomes the record owner.
    final ElementKey owner = members.get(0).getOwner();
    for (Element2 dh : members) {
      assert dh.getOwner().equals(owner);
    }
    return new TransactionRecord(getType(), owner, members, new Element2[0], new KeyLocation[0], new ElementKey[0],
            Collections.emptyList());
  }

  protected abstract AbstractRefRecord createRefRecord(AccessProviderImpl checker);

  protected abstract TransactionPayload createPayload(SessionContext cgp, OperationContext decl) throws ServiceException;

  private ScopeContext context;

  private AccessProviderImpl sourceDecl;
  private final ArrayList<Element2> memberList;

  Element2[] members;
}
