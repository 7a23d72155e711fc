/*
 * Progress item tied to a file: on dispose it removes the image registered under the file's
 * absolute path, and does nothing when there is no file.
 */
package app.ui;

import java.io.File;

public class OpenFileItem extends FixedWorkProgress<CancellableMonitor> {

  private File file;

  public OpenFileItem(File file, String label, String subtitle, WorkSource monitor) {
    super(label, subtitle, monitor);
    this.file = file;
  }

  @Override
  public void onDispose() {
    if (file != null) {
      FacadeApplication.getService(ImageLookup.class).removeImage(FacadeApplication.getDisplay(), file.getAbsolutePath());
    }
  }
}
