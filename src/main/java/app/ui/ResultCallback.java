package app.ui;

/**
 * Receives the outcome of an element fetch, either a result or an error.
 */
public interface ResultCallback {


    public void onResult(ElementFetch fetch);


    public void onError(ElementFetch fetch);
}
