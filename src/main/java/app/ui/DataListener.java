/*
 * Callback for a ByteSink that receives raw byte arrays through onBytes.
 */
package app.ui;

public interface DataListener extends ByteSink {
  public void onBytes(byte[] bytes);

}
