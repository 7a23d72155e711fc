/*
 * Callback for long work: total units, progress so far, finishing, and wrapping failures as
 * ExecutionException.
 */
package app.ui;

import java.util.concurrent.ExecutionException;

public interface ProgressReporter {

    ExecutionException wrapError(Throwable error);

    void reportTotal(long totalWork);

    void reportProgress(long totalProgress);

    void finish();

}
