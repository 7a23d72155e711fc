package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content of a file was rejected: the file is loaded and its versions are checked again, through
 * the relay, so the rejected version is dropped or the file refreshed.
 */
class RequestTask implements Runnable, ElementListener {
  private static final Logger log = LoggerFactory.getLogger(RequestTask.class);

  final EventRelay owner;
  final KeyPair key;
  final BaseContent reason;

  RequestTask(EventRelay owner, KeyPair key, BaseContent reason) {
    this.owner = owner;
    this.key = key;
    this.reason = reason;
  }

  @Override
  public void run() {
    log.info("Content {} rejected for {}", reason, key);
    owner.hub.getExchangeHub().requestMetaAsync(null, key, this);
  }

  @Override
  public void onElementReady(Element2 element) {
    if (element instanceof VersionedFile)
      owner.submitEvent((VersionedFile) element);
  }

  @Override
  public void onElementUpdated(Element2 element) {
  }

  @Override
  public void onError(ElementException e) {
    log.warn("Could not load {} after its content was rejected", key, e);
  }
}
