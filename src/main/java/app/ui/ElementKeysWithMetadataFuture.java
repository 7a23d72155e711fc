/*
 * Waits for the key array given to setElements, which also keeps the accompanying key matrix, int
 * array, quotas and activation code in fields. The await methods let FailureMessage and
 * NonExistingCompanyException through unchanged and wrap any other SerializableException in a
 * RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ElementKeysWithMetadataFuture extends AbstractIndex<ElementKey[]> implements
    ElementsHandler {
  private ElementKey[][] keyMatrix;
  private int[] intArray;
  private GroupQuota[] attributeArray;
  private ActivationCode extraInfo;

  public ElementKeysWithMetadataFuture() {

  }

  public ElementKey[] awaitElementKeysWithMetadata(int timeout) throws TimeoutException, FailureMessage,
      NonExistingCompanyException {
    // The two specific catches come before the SerializableException catch, so those exceptions
    // escape unwrapped.
    try {
      return super.awaitResult(timeout);
    } catch (FailureMessage e) {
      throw e;
    } catch (NonExistingCompanyException e) {
      throw e;
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  public ElementKey[] getElementKeysWithMetadata() throws FailureMessage, NonExistingCompanyException {
    try {
      return awaitElementKeysWithMetadata(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setElements(ElementKey[] keys, ElementKey[][] keyMatrix, int[] intArray,
      GroupQuota[] attributeArray, ActivationCode extraInfo) {
    // The extra values are stored before setResult is called, so they are already in place when
    // the result is delivered.
    this.keyMatrix = keyMatrix;
    this.intArray = intArray;
    this.attributeArray = attributeArray;
    this.extraInfo = extraInfo;
    super.setResult(keys);
  }
}
