/*
 * Waits for a Container2 delivered by the EventListener2 callback: onEvent stores it with
 * setResult, and awaitContainer reads it back through awaitResult, wrapping any
 * SerializableException in a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ContainerFuture extends AbstractIndex implements EventListener2 {
  public ContainerFuture() {
  }

  public Container2 awaitContainer(int timeout) throws TimeoutException {
    try {
      return (Container2) super.awaitResult(timeout);
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Uses timeout 0; a timeout surfaces as a RuntimeException.
   */
  public Container2 getContainer() {
    try {
      return awaitContainer(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onEvent(Container2 container) {
    super.setResult(container);
  }
}
