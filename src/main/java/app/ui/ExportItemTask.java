/*
 * Holds one node and the directory chosen when the task was created, so that a pool thread can
 * pass them to the item visitor's exportItem method.
 */
package app.ui;

import java.io.File;

class ExportItemTask implements Runnable {

  /** Entry to export */
  final FileNode3 item;

  final File targetFile;

  final ExportItemVisitor visitor;

  ExportItemTask(ExportItemVisitor visitor, FileNode3 item,
    File targetFile) {
    this.visitor = visitor;
    this.item = item;
    this.targetFile = targetFile;
  }

  @Override
  public void run() {
    this.visitor.exportItem(item, targetFile);
  }

}
