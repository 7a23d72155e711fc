/*
 * Message of type 45 that carries one StoragePlan, possibly null, and hands it to a
 * SubscriptionListener's onSubscription when processed.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubscriptionMessage2 extends AbstractMessage2 {

	private StoragePlan subscription;
	
	public SubscriptionMessage2(StoragePlan subscription) {
		super();
		this.subscription = subscription;
	}
	
	@Override
	public void process(Object callback) {
		SubscriptionListener truth = (SubscriptionListener)callback;
		truth.onSubscription(subscription);
	}

	@Override
	public byte getType() {
		return 45;
	}
	
	public SubscriptionMessage2(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		
		// A flag byte of 0 means no plan. Any other value means a plan follows, read by
		// AbstractRecord2.deserialize and cast to StoragePlan; the cast throws if another record
		// type is there.
		byte isNull = buffer.get();
		if (isNull == 0) {
		    subscription = null;
		} else {
		    subscription = (StoragePlan)AbstractRecord2.deserialize(buffer);
		}
	}
	
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		
		// Writes the matching flag, 0 or 1, before the plan so the buffer constructor can read it
		// back.
		if (subscription == null) {
		    buffer.put((byte)0);
		} else {
		    buffer.put((byte)1);
			subscription.toBytes(buffer);
		}
	}
	
	@Override
	public String toString() {
		String toReturn = super.toString();
		toReturn += "\t\tsubscription0: " + subscription + "\n";
		return toReturn;
	}
}
