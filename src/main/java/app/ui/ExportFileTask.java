/*
 * Holds one entry key and its target directory so that a pool thread can pass them to the export
 * visitor's exportEntry method.
 */
package app.ui;

import java.io.File;

class ExportFileTask implements Runnable {

  /** Entry to export */
  final KeyPair item;

  final File targetFile;

  final ExportVisitor visitor;

  ExportFileTask(ExportVisitor visitor, KeyPair item, File targetFile) {
    this.visitor = visitor;
    this.item = item;
    this.targetFile = targetFile;
  }

  @Override
  public void run() {

    this.visitor.exportEntry(item, targetFile);
  }

}
