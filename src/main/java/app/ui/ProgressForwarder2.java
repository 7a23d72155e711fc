/*
 * Forwards progress callbacks to a delegate after recording them in the owner's fragmentState. A
 * new message clears done, onProgress stores the counts and onFinished sets done, each before the
 * delegate runs.
 */
package app.ui;

class ProgressForwarder2 implements ProgressListener5 {
    final ProgressListener5 delegate;
    final FragmentBlobConverter owner;

    public ProgressForwarder2(FragmentBlobConverter owner, ProgressListener5 delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onMessage(String title) {
        owner.fragmentState.title = title;
        owner.fragmentState.done = false;
        delegate.onMessage(title);
    }

    @Override
    public void onProgress(int current, int total) {
        owner.fragmentState.processedCount = current;
        owner.fragmentState.totalCount = total;
        delegate.onProgress(current, total);
    }

    @Override
    public void onFinished() {
        owner.fragmentState.done = true;
        delegate.onFinished();
    }
}
