/*
 * Runnable that registers each of the owner job's groups, except the hidden group, with the
 * transfer engine from owner.getEngine(); Task3.attach runs it on the shared job queue.
 */
package app.ui;

class AddGroupsTask implements Runnable {
  private static final boolean assertionsDisabled = !Task3.class.desiredAssertionStatus();
  final KeyPair[] groups;

  final Task3 owner;

  AddGroupsTask(Task3 job, KeyPair[] groups) {
    this.owner = job;
    this.groups = groups;
  }

  @Override
  public void run() {
    for (KeyPair group : groups) {
      // do not attach hidden job
      if (!group.equals(Task3.HIDDEN_GROUP)) {
        if (!assertionsDisabled && group == null) {
          throw new AssertionError();
        }
        owner.getEngine().addTransfer(group, owner);
      }
    }
  }
}
