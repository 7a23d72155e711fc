/*
 * Runs its scheduler's migration check and restores the thread's interrupt flag if the check is
 * interrupted.
 */
package app.ui;

class MigrationTask implements Runnable {

  final CompanyMigrationScheduler owner;

  MigrationTask(CompanyMigrationScheduler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try {
      if (false)
        throw new InterruptedException();

      owner.checkMigration();
    } catch (final InterruptedException ie) {
      Thread.currentThread().interrupt();
    }

  }

}
