package app.ui;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

/**
 * Facade interface to image resize dialog.
 *  
 */
public class SelectionRequest extends DialogBase {

  /**
   * Ascending, so the first entry is the smallest allowed result.
   */
  public static final int[] widths = { 640, 800, 1024, 1200, 1280, 1440, 1600 };
  public static final int minWidth = widths[0];

  private int result = 0;
  private boolean applyAll = false;

  private boolean previewEnabled = true;
  private boolean finished = false;
  private boolean lockedRatio;

  private int width;

  private int height;

  private ImageReader2 imageSource;

  /**
   * Constructor.
   * 
   * @param manager the data source
   * @param width the original image width
   * @param height the original image height
   * @param locked True to lock the ratio of edit box
   */
  public SelectionRequest(ImageReader2 manager, int width, int height, boolean locked) {
    super(null);
    try {
      this.imageSource = manager;
    } catch (OutOfMemoryError e) {
      this.imageSource = null;
    }
    this.width = width;
    this.height = height;
    this.lockedRatio = locked;
  }

  /**
   * @param result the chosen size
   */
  public void setResult(int result) {
    this.result = result;
  }

  /**
   * Waits for the user to finish the dialog.
   *
   * @return the chosen size or 0 if cancelled
   *
   * @throws InterruptedException if this was interrupted
   */
  public synchronized int awaitResult() throws InterruptedException {
    while (!finished) {
      wait();
    }
    return result;
  }

  public boolean isLockedRatio() {
    return lockedRatio;
  }

  public boolean isPreviewEnabled() {
    return previewEnabled;
  }

  public void setPreviewEnabled(boolean preview) {
    this.previewEnabled = preview;
  }

  public boolean isApplyAll() {
    return this.applyAll ;
  }

  public void setApplyAll(boolean all) {
    this.applyAll = all;
  }

  /**
   * A result below 640, including the initial 0, keeps the dialog open, refreshes the listener and
   * throws. Waiters are woken only for accepted results, and settings are saved after that.
   */
  final synchronized void confirm() throws UserException {
    if (result < minWidth) {
      getListener().refresh2();

      throw new UserException(Messages.getString("Error.ResizeDialogFacade.0"));
    }

    this.finished  = true;
    notifyAll();

    SettingsHolder.getInstance().save();
  }

  /** {@inheritDoc} */
  @Override
  public Footer createFooter() {
    return new ResizeDialogAdapter(this);
  }

  /**
   * Result 0 tells awaitResult callers that the dialog was cancelled.
   */
  final synchronized void cancelDialog() {
    result = 0;
    finished = true;
    notifyAll();
  }

  /** {@inheritDoc} */
  @Override
  public ActionItem getHeader() {
    return new ActionItem(Messages.getString("ResizeDialogFacade.1"), Messages
        .getString("ResizeDialogFacade.2"));
  }

  /** {@inheritDoc} */
  @Override
  public String getTitle() {
    return Messages.getString("ResizeDialogFacade.3");
  }

  /**
   * Null when no image source is held. SWT decoding errors are wrapped.
   */
  public ImageData createThumbnail(int width, int height) throws WrappedException2 {

    if (imageSource == null) {
      return null;// out of memory
    } else {
      try {
        BinaryData imageData = imageSource.decode(width, height, ImageQuality.THUMB, false, false);
  
        ByteArrayInputStream inputStream = new ByteArrayInputStream(imageData.toByteArray());
        return new ImageData(inputStream);
  
      } catch (SWTException e) {
        throw new WrappedException2(e);
      }
    }
  }

  public String getWidthText() {
    return Integer.toString(width);
  }

  public String getHeightText() {
    return Integer.toString(height);
  }

  /**
   * For example, 1600 by 1200 gives about 1.333. A height of 0 gives infinity or NaN.
   */
  public double getAspectRatio() {
    return width / (double) height;
  }

  public int getPrecision() {
    return 2;
  }

}
