package app.ui;

/**
 * Default object factory that can delegate to another one.
 */
public class DataSource implements ObjectFactory {

  protected ObjectFactory delegate;

  /** Boot-strap creation. */
  public DataSource() {
    // Without a delegate, getDataSource returns this instance itself.
    this(null);
  }

  /** Create a data source that delegates to the given source. */
  public DataSource(ObjectFactory source) {
    this.delegate = source;
  }

  /** @return The ordering value for the element. */
  public int getSortOrder(FileEntry3 resource) {
    // All values are equal.
    return 0;
  }

  /** Accept all names. */
  public boolean accepts(String path) {
    return true;
  }

  /** Never cancelled. */
  public boolean isCancelled() {
    return false;
  }

  public ObjectFactory getDataSource() {
    return delegate == null ? this : delegate;
  }

  /** @return the file with the given name - convert if necessary. */
  public final FileName findByName(String name) throws TaskAbortException {
    // Normalizes first, so validity checks and fallback both see the normalized name.
    name = FileName.normalize(name);
    if (FileName.isValidName(name) && FileName.isPortableName(name)) {
      try {
        // The name already passed both checks, so an InvalidFileNameException here is rethrown
        // unchecked.
        return FileName.createChecked(name);
      } catch (InvalidFileNameException e) {
        throw new RuntimeException(e);
      }
    }
    // Names that are invalid or not portable are not rejected; subclasses may override the
    // fallback.
    return findByNameFallback(name);
  }

  protected FileName findByNameFallback(String name) throws TaskAbortException {
    return FileName.createFromTruncated(name);
  }

  @Override
  public ConflictPolicy createNode(FileName fileName, ElementKey sourceKey, long sourceSize, long sourceDate, ElementKey targetKey, long targetSize, long targetDate, boolean isFile) {
    // Skip type 18 elements that match the target in type, size and date.
    if (sourceKey.getElementType() == 18 && sourceKey.getElementType() == targetKey.getElementType()
        && sourceSize == targetSize && sourceDate == targetDate) {
      return ConflictPolicy.SKIP;
    }
    // Other conflicting files are replaced; conflicting non-files are skipped.
    if (isFile) {
      return ConflictPolicy.REPLACE;
    }
    return ConflictPolicy.SKIP;
  }

  /** Rename all nodes. */
  @Override
  public ConflictPolicy createNodeFromRefs(FileName fileName, FileEntry3 source, FileEntry3 target, DropType operation) {
    return ConflictPolicy.RENAME;
  }

}
