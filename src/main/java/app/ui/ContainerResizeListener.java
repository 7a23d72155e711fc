/*
 * Listens for resize events on a control and answers each one by asking ContainerPane to refresh
 * the given pane asynchronously through its static refreshAsync helper.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.ContainerPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class ContainerResizeListener extends ControlAdapter {
    final ContainerPane container;

    public ContainerResizeListener(ContainerPane pane) {
        this.container = pane;
    }

    @Override
    public void controlResized(ControlEvent event) {
        ContainerPane.refreshAsync(this.container);
    }
}
