/*
 * Base piece handler that holds a traffic listener for subclasses; supports throws
 * RuntimeException until a subclass overrides it.
 */
package app.ui;

public abstract class AbstractPieceHandler implements PieceHandler {
	
	public boolean supports(PieceHash id) throws InterruptedException {
		throw new RuntimeException("Not implemented");
	}

	protected TrafficListener listener;
	
	public void setListener(TrafficListener listener) {
		this.listener = listener;
	}

}
