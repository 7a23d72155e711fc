package app.ui;

class FailureTask implements Runnable {

    final GroupMessageBase transaction;
    final ResultHandler listener;
    final ServiceException failure;

    FailureTask( GroupMessageBase transaction, ResultHandler listener, ServiceException failure) {
        this.transaction = transaction;
        this.listener = listener;
        this.failure = failure;
    }

    @Override
    public void run() {
        listener.handleEvent( transaction, failure);
    }
}
