package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content of a file was accepted: the file is loaded and its versions are checked again, through
 * the relay, so the accepted version takes effect.
 */
class ActivationTask implements Runnable, ElementListener {
  private static final Logger log = LoggerFactory.getLogger(ActivationTask.class);

  final EventRelay owner;
  final KeyPair key;
  final OneChunkContent content;

  ActivationTask(EventRelay owner, KeyPair key, OneChunkContent content) {
    this.owner = owner;
    this.key = key;
    this.content = content;
  }

  @Override
  public void run() {
    log.debug("Content {} accepted for {}", content, key);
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
    log.warn("Could not load {} after its content was accepted", key, e);
  }
}
