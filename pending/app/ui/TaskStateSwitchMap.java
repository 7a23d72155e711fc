package app.ui;

/**
 * Maps TaskState ordinals to case numbers 1 to 4. A constant missing at runtime is skipped and
 * reads as 0.
 */
class TaskStateSwitchMap {

    static final int[] $SwitchMap$app$ui$TaskState;
    static {
        $SwitchMap$app$ui$TaskState = new int[TaskState.values().length];
        try {
            TaskStateSwitchMap.$SwitchMap$app$ui$TaskState[TaskState.RESTING.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            TaskStateSwitchMap.$SwitchMap$app$ui$TaskState[TaskState.RUNNING.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            TaskStateSwitchMap.$SwitchMap$app$ui$TaskState[TaskState.FINISHED.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            TaskStateSwitchMap.$SwitchMap$app$ui$TaskState[TaskState.FAILED.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
