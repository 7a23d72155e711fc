/*
 * Progress monitor handed to running work; it forwards each report to its FixedWorkProgress. Work
 * and subtask changes update the owner's shared counter and subtask name, then schedule a refresh.
 * done logs the totals and runs a refresh on the owner's control. check lets the work stop once
 * the owner is finished.
 */
package app.ui;

import lombok.SneakyThrows;

class ProgressMonitorAdapter implements CancellableMonitor, ReportingMonitor {
    final FixedWorkProgress owner;

    ProgressMonitorAdapter(FixedWorkProgress FixedWorkProgress) {
        this.owner = FixedWorkProgress;
    }

    @SneakyThrows
    public void check() {
        // @SneakyThrows lets TaskAbortException propagate although the method declares no
        // exceptions.
        if (owner.finished) {
            throw new TaskAbortException();
        }
    }

    public void done() {
        FixedWorkProgress.log.debug(new StringBuffer().append("progress done. worked: ").append(owner.workCounter.getTotalWorked()).append(" total: ").append(owner.getTotalWork()).append(" task: ").append(owner.baseMessage).append(" subtask: ").append(owner.subTaskName).toString());
        owner.runOnControl(owner.getListener(), new RefreshTask5(this));
    }

    public void notifyProblem(Throwable th) {
        owner.reportProblem(th, true);
    }

    public String getTaskName() {
        return owner.baseMessage;
    }

    public void worked(long work) {
        owner.workCounter.worked(work);
        owner.scheduleUpdate();
    }

    public void setSubTask(String subTaskName) {
        owner.subTaskName = subTaskName;
        owner.scheduleUpdate();
    }
}
