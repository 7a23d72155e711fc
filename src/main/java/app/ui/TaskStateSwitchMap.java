/*
 * Builds, at class initialization, a table indexed by TaskState3 ordinal that gives RESTING,
 * RUNNING, FINISHED and FAILED case numbers 1 to 4. A constant missing at runtime is skipped
 * through the caught NoSuchFieldError, and its slot stays 0.
 */
package app.ui;

class TaskStateSwitchMap {

    static final int[] $SwitchMap$app$ui$TaskState;
    static {
        $SwitchMap$app$ui$TaskState = new int[TaskState3.values().length];
        try {
            TaskStateSwitchMap.$SwitchMap$app$ui$TaskState[TaskState3.RESTING.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            TaskStateSwitchMap.$SwitchMap$app$ui$TaskState[TaskState3.RUNNING.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            TaskStateSwitchMap.$SwitchMap$app$ui$TaskState[TaskState3.FINISHED.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            TaskStateSwitchMap.$SwitchMap$app$ui$TaskState[TaskState3.FAILED.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
