/*
 * Adapts an Acceptor to an Archiver: a created ShareContainer goes to archive, and errors and I/O
 * failures are passed on unchanged to the Archiver's matching methods.
 */
package app.ui;

/**
 * Forwards the results of creating a comment to the given callback.
 */
class CommentEditCallback implements Acceptor {

  final CommentEditTransaction owner;

  final Archiver callback;

  CommentEditCallback(CommentEditTransaction owner, Archiver callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void accept(ShareContainer result) {
    callback.archive(result);
  }

  @Override
  public void onError(SerializableException arg) {
    callback.onError(arg);
  }

  @Override
  public void onFailure(ChainedIOException arg) {
    callback.onFailure(arg);
  }

}
