/*
 * Callback that receives a search answer table delivered as the final answer.
 */
package app.ui;

public interface FinalAnswerHandler extends ByteSink {
	
	public void handleFinal(GroupTable answer);
}
