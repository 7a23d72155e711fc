/*
 * Counts the shared latch down once per result callback and once on load, so a waiting thread can
 * block until enough callbacks arrived.
 */
package app.ui;

import java.util.concurrent.CountDownLatch;

class CountDownListener implements Scheduled {
	final StampStore owner;
	final CountDownLatch latch;

	CountDownListener(StampStore owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public void onResult(int aProgress) {
		latch.countDown();
	}

	@Override
	public void onLoaded() {
		latch.countDown();
	}

}
