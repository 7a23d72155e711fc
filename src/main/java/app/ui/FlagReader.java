/*
 * Reads boolean values from AbstractIndex by field key, casting whatever super.get returns, and
 * writes the flag through super.set. get is routed through readBoolean, so the generic accessor
 * also returns a Boolean or fails the cast.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class FlagReader extends AbstractIndex implements FlagAware {
  public Boolean readBoolean(int fieldKey) throws java.util.concurrent.TimeoutException {
    try {
      // super.get is called directly, because calling get would recurse back into this method.
      return (Boolean) super.get(fieldKey);
    } catch (SerializableException id) {
      throw new RuntimeException(id);
    }
  }

  public boolean readDefaultFlag() throws ChainedIOException {
    try {
      // Reads the value stored at field key 0, and a ChainedIOException wrapped in a
      // LinkedRuntimeException is unwrapped so callers see the checked type.
      return readBoolean(0);
    } catch (TimeoutException id) {
      throw new RuntimeException(id);
    } catch (LinkedRuntimeException e) {
      // A failure on the way reaches the caller, which retries.
      if (e.getCause() instanceof ChainedIOException)
        throw (ChainedIOException) e.getCause();
      throw e;
    }
  }

  @Override
  public void setEnabled(boolean flag) {
    super.set(flag);
  }

  @Override
  public Object get(int fieldKey) throws java.util.concurrent.TimeoutException {
    return readBoolean(fieldKey);
  }
}
