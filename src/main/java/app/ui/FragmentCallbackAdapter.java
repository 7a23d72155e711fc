/*
 * Forwards storage stream results to a TransferCallback, each reported against the fragment's
 * node. A boolean result becomes onDone, and both I/O failures and serialized errors become
 * onFail.
 */
package app.ui;

class FragmentCallbackAdapter implements BooleanListener3 {
    final TransferCallback callback;

    final DownloadableFragment fragment;

    FragmentCallbackAdapter(DownloadableFragment fragment, TransferCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onBoolean(boolean result) {
        callback.onDone(fragment.getNode(), result);

    }

    @Override
    public void onFailure(ChainedIOException exception) {
        callback.onFail(fragment.getNode(), exception);
    }

    @Override
    public void onError(SerializableException exception) {
        callback.onFail(fragment.getNode(), exception);
    }
}
