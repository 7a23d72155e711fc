/*
 * Handles all four database problem reports the same way: it logs each one at error level with the
 * database name and rethrows it wrapped in CorruptionException.
 */
package app.ui;

import org.slf4j.Logger;

public class DropDatabaseErrorHandler implements DbErrorHandler {

  private final Logger logger;
  private String       dbName;

  public DropDatabaseErrorHandler(final String dbName, final Logger logger) {
    this.dbName = dbName;
    this.logger = logger;
  }

  @Override
  public void reportFailure(BrokenChainException e) throws CorruptionException {
    logger.error("Droping DB:" + dbName + " Reason:", e);
    throw new CorruptionException(e);
  }

  @Override
  public void reportError(BrokenChainException e) throws CorruptionException {
    logger.error("Droping DB:" + dbName + " Reason:", e);
    throw new CorruptionException(e);
  }

  @Override
  public void reportFatal(DbSerializationException e) throws CorruptionException {
    logger.error("Droping DB:" + dbName + " Reason:", e);
    throw new CorruptionException(e);
  }

  @Override
  public void reportCorruption(DataFileMissingException e) {
    // reportCorruption declares no checked exception, so the CorruptionException is rethrown
    // unchecked through sneakyThrow.
    try {
      logger.error("Droping DB:" + dbName + " Reason:", e);
      throw new CorruptionException(e);
    } catch (Throwable t) {
      // sneakyThrow throws before returning, so this outer throw only gives the statement an
      // abrupt end.
      throw sneakyThrow(t);
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call and the cast is erased, so the checked
    // exception passes through unchanged.
    throw (T) thrown;
  }

}
