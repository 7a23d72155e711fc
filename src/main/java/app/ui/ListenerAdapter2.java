/*
 * Adapts a SearchResultHandler to the SearchAnswerHandler interface. Errors and failures pass
 * through unchanged, and each GroupTable answer is forwarded as a result.
 */
package app.ui;

class ListenerAdapter2 implements SearchAnswerHandler {

    final SearchResultHandler delegate;
    final QueryRunner2 owner;

    ListenerAdapter2(QueryRunner2 owner, SearchResultHandler delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }


    @Override
    public void onError(SerializableException e) {
        delegate.onError(e);
    }

    @Override
    public void onFailure(ChainedIOException e) {
        delegate.onFailure(e);
    }

    @Override
    public void handleAnswer(GroupTable groupTable) {
        delegate.handleResult(groupTable);
    }


}
