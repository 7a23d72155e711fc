/*
 * Read-only view of a job's completion, state, error and stop reason.
 */
package app.ui;

import java.io.IOException;

public interface StatusSource {
  boolean isComplete();

  TaskState3 getState();

  IOException getError();

  StopReason getResult();
}
