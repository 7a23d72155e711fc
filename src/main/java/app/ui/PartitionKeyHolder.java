/*
 * Exposes a short key; PartitioningKey implements it and can be built from any holder.
 */
package app.ui;

public interface PartitionKeyHolder {
	public short getKey();
}
