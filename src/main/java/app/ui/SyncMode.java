/*
 * Three sync kinds, each holding a fixed one-byte code returned by getCode.
 */
package app.ui;

public enum SyncMode {
  
  BACKUP((byte) '7'), SYNC_ONE_WAY((byte) '8'), SYNC_TWO_WAY((byte)'9');
  
  private byte code;
  
  SyncMode(byte code) {
    this.code = code;
  }
  
  public byte getCode() {
    return code;
  }

}
