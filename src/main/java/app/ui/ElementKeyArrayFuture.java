/*
 * Waits for the ElementKey array passed to onGroupsChanged; the generic parameter lets
 * awaitElementKeys return it without a cast, and getElementKeys calls it with timeout 0, turning a
 * timeout into a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ElementKeyArrayFuture extends AbstractIndex<ElementKey[]> implements GroupsListener {
  public ElementKeyArrayFuture() {
  }

  public ElementKey[] awaitElementKeys(int timeout) throws TimeoutException {
    try {
      return super.awaitResult(timeout);
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  public ElementKey[] getElementKeys() {
    try {
      return awaitElementKeys(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onGroupsChanged(ElementKey[] elements) {
    super.setResult(elements);
  }
}
