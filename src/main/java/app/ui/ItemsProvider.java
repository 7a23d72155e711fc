/*
 * Supplies the file views found at a mouse position, a drag source effect, item renderers and the
 * host composite.
 */
package app.ui;

import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.widgets.Composite;

public interface ItemsProvider {
	
	public FileView<?>[] getItems(int mouseX, int mouseY);
	
	public DragSourceEffect getDragSourceEffect();
	
	public AbstractItemRenderer[] getActions();

	public Composite getComposite();
}
