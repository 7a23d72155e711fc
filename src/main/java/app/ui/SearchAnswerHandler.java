package app.ui;

/**
 * Callback that receives a search answer table as an ordinary answer.
 */
public interface SearchAnswerHandler extends ByteSink {
	
	public void handleAnswer(GroupTable answer);
}
