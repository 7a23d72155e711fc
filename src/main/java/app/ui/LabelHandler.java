/*
 * Byte sink that receives a single string label value.
 */
package app.ui;

public interface LabelHandler extends ByteSink {
	public abstract void setLabel(String val);
}
