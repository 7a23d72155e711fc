/*
 * Runs one step of a clearance walk by asking a MetaStore for the principal element of an access
 * entry under a tree owner, with a ClearanceClimber2 built from this climber and the entry as the
 * receiver. Clearances passed to submitClearance go to the PartVisitor together with the
 * principal, the outer id and the tree owner. finish reports the climber to the visitor as
 * terminal, guarded by an atomic flag, and fail logs the cause before finishing.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requests the principal of a task below a tree owner and reports the
 * resulting clearances to a {@link PartVisitor}.
 */
public class ClearanceClimber implements Marker {
  private static final Logger log = LoggerFactory.getLogger(ClearanceClimber.class);

  public ClearanceClimber(
          final PartVisitor part, final KeyPair outerId, ElementKey treeOwner, final AccessEntry la) {
    this.ownerRef = outerId;
    this.climberHost = part;
    this.treeOwner = treeOwner;
    this.task = la;
    finishedFlag = new AtomicBoolean(false);
  }

  /**
   * The principal must be a partition or link type, and the request key pairs the tree owner with
   * that principal.
   */
  public void climb(MetaStore store) {
    final ClearanceClimber2 next = new ClearanceClimber2(this, task);
    assert task.getPrincipal().matchesAnyType(ElementTypes.PARTITION_TYPES) || task.getPrincipal().matchesAnyType(ElementTypes.LINK_TYPES);
    store.requestMetaInto(new KeyPair(treeOwner, task.getPrincipal()), next);
  }

  public void submitClearance(ElementKey key, VersionedKey verKey) {
    climberHost.visitPart(task.getPrincipal(), ownerRef, treeOwner, key, verKey);
  }

  public void finish() {
    // getAndSet lets only the first caller, on any thread, notify the host; every later call is
    // logged as an error instead of reporting the climber twice.
    if (finishedFlag.getAndSet(true)) {
      log.error("Clearance climber finish, " + ownerRef);
    } else
      climberHost.visitTerminal(this);
  }

  /** The climb failed: the failure is logged and the climb finished. */
  public void fail(ElementException cause) {
    log.warn("Clearance climb failed for " + this, cause);
    finish();
  }

  @Override
  public String toString() {
    return ClearanceClimber.class.getSimpleName() + "(" +
            ownerRef +
            ", treeOwner: " + treeOwner + ")";
  }


  private final PartVisitor climberHost;
  private final AccessEntry task;
  private final ElementKey treeOwner;
  private final KeyPair ownerRef;
  private final AtomicBoolean finishedFlag;
}
