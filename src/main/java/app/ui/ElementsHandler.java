/*
 * Byte sink receiving element keys, counts, group quotas and business code.
 */
package app.ui;

public interface ElementsHandler extends ByteSink {
	public abstract void setElements(ElementKey[] elements, ElementKey[][] nestedElements, int[] counts, GroupQuota[] groupQuotas, ActivationCode businessCode);
}
