package app.ui;

import java.io.IOException;

/** Utility class to move and copy files.
 *
 */
public class FileMover {
  /** Move the sources to the destination.
   * @param destination Destination folder.
   * @param dataProvider DataProvider to access remote files.
   * @param monitor Eventually CancellableMonitor to stop the transfer.
   * @param sources Source files.
   *
   * @throws IOException When the transfer failed.
   * @throws ContentException When the transfer failed.
   * @throws InterruptedException When the transfer failed.
   * @throws ErrorMessage When the transfer failed.
   */
  public static void moveFiles(RemoteNode destination, DataProvider dataProvider, CancellableMonitor monitor, FileNode3[] sources)
      throws IOException, InterruptedException, ContentException, ErrorMessage {
    moveFiles(destination, dataProvider, monitor, sources, null);
  }

  /** Move the sources to the destination.
     * @param destination Destination folder.
     * @param dataProvider DataProvider to access remote files.
     * @param monitor Eventually CancellableMonitor to stop the transfer.
     * @param sources Source files.
     * @param newNames New names for the sources, or null to keep their names.
     *
     * @throws IOException When the transfer failed.
     * @throws ContentException When the transfer failed.
     * @throws InterruptedException When the transfer failed.
     * @throws ErrorMessage When the transfer failed.
     */
  public static void moveFiles(RemoteNode destination, DataProvider dataProvider, CancellableMonitor monitor, FileNode3[] sources,
      FileName[] newNames) throws IOException, InterruptedException, ContentException, ErrorMessage {
    // A TaskAbortException ends the move quietly; the destination is still refreshed in the
    // finally block.
    try {
      destination.setPermissions(10000);
      // newNames, when given, is indexed like sources, so it needs at least sources.length
      // entries.
      for (int i = 0; i < sources.length; i++) {
        FileNode3 source = sources[i];
        // Stays null when there is no conflict, so create below is then called without replace.
        ConflictPolicy policy = null;
        RemoteNode parent = source.getParentFolder();
        if (source instanceof ItemResolver) {
          FileNode3 match = destination.lookup(source.getPath());
          NodeResourceAdapter complexFile = new NodeResourceAdapter(source);
          FileName newName = newNames != null ? newNames[i] : source.getPath();
          if (match != null) {
            // resolve conflict for items
            policy = dataProvider.getDataSource().createNodeFromRefs(source.getPath(), complexFile,
                new NodeResourceAdapter(match), DropType.MOVE);
            // SKIP moves on to the next source; FAIL ends the whole move, leaving earlier sources
            // already moved.
            switch (policy) {
            case REPLACE:
              break;
            case RENAME:
              newName = newName.createCopyName();
              break;
            case SKIP:
              continue;
            case FAIL:
              return;
            }
          }
          // Within one storage the item is linked; across storages it is created at the
          // destination, then attached to its old parent.
          if (destination.getStorage().equals(source.getStorage())) {
            // same storage: link the item instead of copying it
            destination.link(dataProvider, source);
          } else {
            destination.create(complexFile, newName, monitor, policy == ConflictPolicy.REPLACE);
            parent.attach(new NullMonitor(), source);
          }
        } else if (source instanceof RemoteNode) {
          RemoteNode child = (RemoteNode) source;
          FileName newName = newNames != null ? newNames[i] : child.getPath();
          // Refuses to move a folder into its own subtree.
          if (isAncestor(destination, child)) {
            throw new ErrorMessage(Messages.getString("Error.FileMovement.error.child.move", newName,
                destination.getPath()));
          }
          if (destination.equals(child)) {
            throw new ErrorMessage(Messages.getString("Error.FileMovement.error.self.move", newName));
          }
          FileNode3 match = destination.lookup(source.getPath());
          NodeResourceAdapter complexFile = new NodeResourceAdapter(source);
          if (match == null) {
            // Without a conflict the folder takes the name from newNames, or its own path.
            destination.getChild(newName).transfer(dataProvider, DropType.MOVE, monitor, child.getChildren(false, null));
          } else {
            ConflictPolicy conflictPolicy = dataProvider.getDataSource().createNodeFromRefs(source.getPath(), complexFile,
                new NodeResourceAdapter(match), DropType.MOVE);
            switch (conflictPolicy) {
            case REPLACE:
              RemoteNode copyMove = destination.getChild(newName);
              copyMove.transfer(dataProvider, DropType.MOVE, monitor, child.getChildren(false, null));
              copyMove.fireEvent(Category.GENERAL, null);
              break;
            case RENAME:
              newName = newName.createCopyName();
              copyMove = destination.getChild(newName);
              copyMove.transfer(dataProvider, DropType.MOVE, monitor, child.getChildren(false, null));
              copyMove.fireEvent(Category.GENERAL, null);
              break;
            case SKIP:
              continue;
            case FAIL:
              return;
            }
          }
          // Runs after either branch unless the conflict was skipped or failed.
          parent.attach(new NullMonitor(), source);
        }
        // Refreshes the source's parent after each source, also when it was neither kind of node.
        parent.fireEvent(Category.GENERAL, null);
      }
    } finally {
      destination.fireEvent(Category.GENERAL, null);
    }
  }

  /** Copy the sources to the destination.
   * @param destination Destination folder.
   * @param dataProvider DataProvider to access remote files.
   * @param monitor Eventually CancellableMonitor to stop the transfer.
   * @param sources Source files.
   *
   * @throws IOException When the transfer failed.
   * @throws ContentException When the transfer failed.
   * @throws InterruptedException When the transfer failed.
   * @throws ErrorMessage When the transfer failed.
   */
  public static void copyFiles(RemoteNode destination, DataProvider dataProvider, CancellableMonitor monitor, FileNode3[] sources)
      throws IOException, InterruptedException, ContentException, ErrorMessage {
    copyFiles(destination, dataProvider, monitor, sources, null);
  }

  /** Copy the sources to the destination.
     * @param destination Destination folder.
     * @param dataProvider DataProvider to access remote files.
     * @param monitor Eventually CancellableMonitor to stop the transfer.
     * @param sources Source files.
     * @param newNames New names for the sources, or null to keep their names.
     *
     * @throws IOException When the transfer failed.
     * @throws ContentException When the transfer failed.
     * @throws InterruptedException When the transfer failed.
     * @throws ErrorMessage When the transfer failed.
     */
  public static void copyFiles(RemoteNode destination, DataProvider dataProvider, CancellableMonitor monitor, FileNode3[] sources,
      FileName[] newNames) throws IOException, InterruptedException, ContentException, ErrorMessage {
    // Same flow as moveFiles with COPY, but sources are never detached and invalid names become an
    // ErrorMessage.
    try {
      destination.setPermissions(10000);
      for (int i = 0; i < sources.length; i++) {
        FileNode3 source = sources[i];
        source.setPermissions(10000);
        if (source instanceof ItemResolver) {
          FileNode3 match = destination.lookup(source.getPath());
          NodeResourceAdapter complexFile = new NodeResourceAdapter(source);
          ConflictPolicy policy = null;
          FileName newName = newNames != null ? newNames[i] : source.getPath();
          if (match != null) {
            // resolve conflict for items
            policy = dataProvider.getDataSource().createNodeFromRefs(source.getPath(), complexFile,
                new NodeResourceAdapter(match), DropType.COPY);
            switch (policy) {
            case REPLACE:
              break;
            case RENAME:
              newName = newName.createCopyName();
              break;
            case SKIP:
              continue;
            case FAIL:
              return;
            }
          }
          destination.create(complexFile, newName, monitor, policy == ConflictPolicy.REPLACE);
        } else if (source instanceof RemoteNode) {
          RemoteNode node = (RemoteNode) source;
          FileName newName = newNames != null ? newNames[i] : node.getPath();
          if (isAncestor(destination, node)) {
            throw new ErrorMessage(Messages.getString("Error.FileMovement.error.child", newName, destination.getPath()));
          }
          if (destination.equals(node)) {
            throw new ErrorMessage(Messages.getString("Error.FileMovement.error.self", newName));
          }

          FileNode3 match = destination.lookup(source.getPath());
          NodeResourceAdapter complexFile = new NodeResourceAdapter(source);
          if (match == null) {
            destination.getChild(newName).transfer(dataProvider, DropType.COPY, monitor, node.getChildren(false, null));
          } else {
            ConflictPolicy conflictPolicy = dataProvider.getDataSource().createNodeFromRefs(source.getPath(), complexFile,
                new NodeResourceAdapter(match), DropType.COPY);
            // Any policy besides REPLACE, RENAME and FAIL skips this source.
            switch (conflictPolicy) {
            case REPLACE:
              break;
            case RENAME:
              newName = newName.createCopyName();
              break;
            case FAIL:
              return;
            default:
              continue;
            }
            // getChild returns the existing folder on REPLACE and creates the copy-named one on
            // RENAME.
            RemoteNode copyMove = destination.getChild(newName);
            copyMove.transfer(dataProvider, DropType.COPY, monitor, node.getChildren(false, null));
            copyMove.fireEvent(Category.GENERAL, null);
          }
        }
      }
    } catch (InvalidFileNameException e) {
      throw new ErrorMessage(e.getMessage(), e);
    } finally {
      destination.fireEvent(Category.GENERAL, null);
    }
  }

  /**
   * True when ancestor is a strict ancestor of descendant; descendant itself is not checked.
   */
  private static boolean isAncestor(FileNode3 descendant, RemoteNode ancestor) throws ContentException {
    for (RemoteNode folder = descendant.getParentFolder(); folder != null; folder = folder.getParentFolder()) {
      if (ancestor.equals(folder)) {
        return true;
      }
    }
    return false;
  }
}
