/*
 * Byte sink receiving a quota, as QuotaPayload.process delivers it.
 */
package app.ui;

public interface QuotaHandler extends ByteSink {
	public abstract void setQuota(AbstractQuota quota);
}
