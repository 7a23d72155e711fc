package app.ui;

/**
 * Callback that receives a search answer table as a result.
 */
public interface SearchResultHandler extends ByteSink {
	
	public void handleResult(GroupTable result);
}
