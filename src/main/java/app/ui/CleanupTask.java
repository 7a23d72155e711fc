package app.ui;

class CleanupTask implements Runnable {

  final DbItemStore owner;

  CleanupTask(DbItemStore dbItemStore) {
    this.owner = dbItemStore;
  }

  @Override
  public void run() {
    try {
      // Compacts with a 0.90 ratio argument; failures are ignored and the next write reschedules.
      owner.store.compactWith(0.90, null);
    } catch (CacheLockException e) {
      // compaction is best-effort
    } catch (CacheClosedException e) {
      // compaction is best-effort
    } catch (BusyException e) {
      // compaction is best-effort
    } catch (InterruptedException e) {
      // Restores the interrupt flag so the executing thread still sees it.
      Thread.currentThread().interrupt();
    } catch (NullPointerException e) {
      // tolerated only when the store was closed meanwhile
      if (!owner.store.isClosed()) {
        throw e;
      }
    } finally {
      // Runs on every outcome, so a failed run never blocks later scheduling.
      synchronized (owner.cleanupLock) {
        owner.cleanupTask = null;
      }
    }
  }
}
