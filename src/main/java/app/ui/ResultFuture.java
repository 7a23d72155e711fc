/*
 * One-shot result holder: onUpdate stores the discounted item, and getResult returns it through
 * awaitResult. It passes on I/O and BaseResponse errors and wraps other serializable errors in
 * RuntimeException.
 */
package app.ui;

import java.io.IOException;

class ResultFuture extends AbstractIndex<DiscountedItem>implements
		UpdateListener2 {

	public void onUpdate(DiscountedItem result) {
		super.setResult(result);
	}

	public DiscountedItem getResult() throws IOException, BaseResponse {
		try {
			return super.awaitResult();
		} catch (BaseResponse me) {
			throw me;
		} catch (IOException e) {
			throw e;
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}
}
