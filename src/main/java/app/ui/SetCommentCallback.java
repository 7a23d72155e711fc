/*
 * A Handler that passes each outcome it receives, whether a result, an error or a failure,
 * straight to the Archiver it wraps, with results going to archive. SetCommentTransaction uses it
 * when it queues a move instead of running through the base path.
 */
package app.ui;

class SetCommentCallback implements Handler
  {
    final Archiver callback;
    final SetCommentTransaction owner;

    SetCommentCallback(SetCommentTransaction setCommentTransaction,
        Archiver callback)
    {
      this.owner = setCommentTransaction;
      this.callback = callback;
    }

    @Override
    public void handle(ShareContainer result)
    {
      callback.archive(result);
    }

    @Override
    public void onError(SerializableException result)
    {
      callback.onError(result);
    }

    @Override
    public void onFailure(ChainedIOException failure)
    {
      callback.onFailure(failure);
    }
  }
