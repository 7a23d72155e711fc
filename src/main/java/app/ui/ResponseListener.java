/*
 * Callbacks for envelope, device and failure responses, one method each.
 */
package app.ui;

public interface ResponseListener {

	void onEnvelope(KeyPair key, Object elem, Category cat);

	void onDevice(Element2 elem, Object key, Category cat);

	void onFailure(ElementEvent evt);
}
