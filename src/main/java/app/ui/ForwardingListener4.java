/*
 * Both error callbacks become onFail and setFlag becomes onDone, each with the source's descriptor
 * read when the event arrives.
 */
package app.ui;

/**
 * Forwards events to a TransferCallback together with the content descriptor of
 * the source.
 */
class ForwardingListener4 implements FlagListener {
    final TransferCallback target;
    final StreamingContent source;

    ForwardingListener4(StreamingContent source, TransferCallback target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public void onError(SerializableException ex) {
        this.target.onFail(this.source.getContentDescriptor(), ex);
    }

    @Override
    public void onFailure(ChainedIOException error) {
        this.target.onFail(this.source.getContentDescriptor(), error);
    }

    @Override
    public void setFlag(boolean isHashData) {
        this.target.onDone(this.source.getContentDescriptor(), isHashData);
    }
}
