/*
 * Callbacks that StorageSubscriptionModel.cancel drives: onStart first, then onSuccess or
 * onFailure.
 */
package app.ui;

public interface TaskCallback {

	void onStart();

	void onSuccess();

	void onFailure();
}
