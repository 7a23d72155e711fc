/*
 * Reacts to pause changes for a chunk check: when told true, it fires a ChunkRefContent for the
 * checked BlobId to the one target on the application queue, using the size the TorrentProgress
 * reports at that moment. Errors are only logged, and failures are ignored.
 */
package app.ui;

class ChunkCheckListener implements PauseHandler
{
  final BlobId check;
  final KeyPair target;
  final TorrentProgress sizeSource;
  final TransferNotifier notifier;

  ChunkCheckListener(TransferNotifier notifier, BlobId check, KeyPair target, TorrentProgress sizeSource)
  {
    this.notifier = notifier;
    this.check = check;
    this.target = target;
    this.sizeSource = sizeSource;
  }

  public void onError(SerializableException id)
  {
    TransferNotifier.log.error("Could not check " + check, id);
  }

  public void onFailure(ChainedIOException iv)
  {
    // nop
  }

  public void onPauseChanged(boolean bool)
  {
    if (bool)
      DomainApplication.getQueue().fireEvents(new KeyPair[] { target },
          new ChunkRefContent(check, sizeSource.getSize()));
  }
}
