/*
 * Walks up the element hierarchy one parent at a time. Each ready element is decrypted for its
 * node key, the key goes to the callback, and a new climber with a loader holding that key is
 * registered for the parent's metadata. The walk ends with callback.finish on reaching a
 * SharedGroup, or with callback.fail on an error or on close. The finished flag keeps finish or
 * fail to at most one delivery per climber; later attempts are only logged.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Climbs the element hierarchy until it finds
 * a key that allows to load it.
 */
@Deprecated
public class ClearanceClimber3
    extends ArrivalGuard
{
  private static final Logger log
      = LoggerFactory.getLogger(ClearanceClimber3.class);
  private ClearanceClimber   callback;
  private boolean             retry;
  private boolean             finished;
  private boolean             cancelled;
  private ElementSuspendedException      lastError;


  /*
   * constructors
   */

  public ClearanceClimber3(
      ClearanceClimber callback,
      ElementProcessor parentFilter,
      boolean isConclusive)
  {
    super(parentFilter, null);
    this.callback = callback;
    finished = false;
    cancelled = false;
    // When isConclusive is true, errors and close are ignored and ready elements climb in repeat
    // mode, which submits keys without marking the climber finished.
    retry = isConclusive;
  }

  /*
   * internal
   */

  private VersionedKey readContent(Element2 dh)
      throws ElementSuspendedException
  {
    try {
      FileItem fr = (FileItem)
          dh;
      // Decrypts only when the node key is not yet available; a crypto failure becomes
      // ElementSuspendedException for this element.
      if (fr.getContent().getNodeKey() == null)
        dh.decryptNow();

      assert dh.isReadable();
      return fr.getContent().getNodeKey();
    } catch (CryptoException e) {
      throw new ElementSuspendedException(dh, e);
    }
  }

  private void climb(Element2 element, boolean repeat)
  {
    if (element instanceof SharedGroup) {
      if (!repeat) {
        if (finished)
          log.error("Clearance climber finish, "
              + repeat + ", " + lastError);
        else {
          finished = true;
          callback.finish();
        }
      }
    }
    else {
      try {
        if (finished) {
          if (!repeat) {
            log.error("Clearance climber finish, " + repeat + ", " + lastError);
          }
        } else {
          VersionedKey elementKey = readContent(element);
          // In repeat mode the climber stays open for later elements; otherwise the first element
          // closes it.
          if (!repeat)
            finished = true;
          ElementKey elementId = element.getPeerKey();

          callback.submitClearance(elementId, elementKey);
          ReadableFileLoader parentFilter =
              new ReadableFileLoader(elementId, elementKey);
          // The parent's climber inherits the repeat mode, so a repeat walk stays in repeat mode
          // all the way up.
          ClearanceClimber3 climber =
              new ClearanceClimber3(callback, parentFilter, repeat);

          assert elementId.matchesAnyType(ElementTypes.PARTITION_TYPES)
              || elementId.matchesAnyType(ElementTypes.LINK_TYPES);
          KeyPair key = new KeyPair(element.getOwner(), elementId);
          element.getHost().requestMetaInto(key, climber);

        }
      } catch (ElementSuspendedException e) {
        // Errors during a repeat climb are dropped.
        if (!repeat)
          onError(e);
      }

    }
  }

  @Override
  public void onElementUpdated(Element2 element)
  {
    // Updates always climb in repeat mode, so they never finish or fail the callback.
    if (!cancelled) climb(element, true);
  }

  @Override
  public void onElementReady(Element2 element)
  {
    if (!cancelled) climb(element, retry);
  }

  @Override
  public void onError(ElementException e)
  {
    if (!retry) {
      if (!cancelled) {
        if (finished)
          log.error("Clearance climber finish, "
              + retry + ", " + e);
        else {
          finished = true;
          callback.fail(e);
        }
      }
    }
  }

  @Override
  public boolean tryRead(Element2 obj)
  {
    if (obj.isReadable())
      return true;

    try {
      obj.decryptNow();
      assert obj.isReadable();
      return true;
    } catch (ElementSuspendedException e) {
      // Kept so that onClose can report the last decryption failure to the callback.
      lastError = e;
      return false;
    }
  }

  @Override
  public boolean isReady()
  {
    return false;
  }

  @Override
  public void onClose()
  {
    // Set first, so element events that arrive after closing are ignored.
    cancelled = true;
    if (!retry) {
      if (finished)
        log.error("Clearance climber finish, " + retry + ", " + lastError);
      else {
        finished = true;
        callback.fail(lastError);
      }
    }
  }
}
