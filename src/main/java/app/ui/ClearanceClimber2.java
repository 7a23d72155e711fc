package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the principal requested by a {@link ClearanceClimber}, unlocked through the task's
 * access entry, and submits its content key as a clearance; the fetched copy finishes the climb.
 */
class ClearanceClimber2 extends ArrivalGuard {
  private static final Logger log = LoggerFactory.getLogger(ClearanceClimber2.class);

  private final ClearanceClimber climber;

  ClearanceClimber2(ClearanceClimber climber, AccessEntry task) {
    super(task, null);
    this.climber = climber;
  }

  private void submit(Element2 element) {
    try {
      FileItem fr = (FileItem) element;
      climber.submitClearance(element.getPeerKey(), fr.getContent().getNodeKey());
    } catch (CryptoException e) {
      log.warn("Cannot read the content key of " + element, e);
    }
  }

  @Override
  public void onElementUpdated(Element2 element) {
    submit(element);
  }

  @Override
  public void onElementReady(Element2 element) {
    submit(element);
    climber.finish();
  }

  @Override
  public void onError(ElementException e) {
    log.warn("Clearance climb failed for " + climber, e);
    climber.finish();
  }

  /**
   * Never ready: a principal the task's access entry does not open closes the climb instead of
   * being decrypted through its parent, whose activation may wait for this climb.
   */
  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public void onClose() {
    climber.finish();
  }
}
