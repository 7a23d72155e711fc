/*
 * Runnable queued by Task3.detach that unregisters each given group from the owner's transfer
 * engine, skipping the hidden group, which the add task never registers.
 */
package app.ui;

class RemoveGroupsTask implements Runnable {
  final KeyPair[] groups;

  final Task3 owner;

  RemoveGroupsTask(Task3 job, KeyPair[] groups) {
    this.owner = job;
    this.groups = groups;
  }

  @Override
  public void run() {
    for (KeyPair group : groups) {
      // hidden job was not added
      if (!group.equals(Task3.HIDDEN_GROUP)) {
        owner.getEngine().removeTransfer(group, owner);
      }
    }
  }
}
