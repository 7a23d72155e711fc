/*
 * A message of type 3 that carries one optional search answer table. process hands the table to
 * whichever handler kind the target implements. The buffer constructor and toBytes use the same
 * layout: a presence byte, then the table when the byte is non-zero.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SearchAnswerMessage extends AbstractProcessableMessage {

	
	private GroupTable answer;


	public SearchAnswerMessage(GroupTable answer) {
		this.answer = answer;
	}

	
	@Override
	public void process(Object target) {
		// SearchAnswerHandler is checked first, so a target implementing several handler
		// interfaces gets only handleAnswer. Any other target is cast to SearchResultHandler.
		if (target instanceof SearchAnswerHandler)
			((SearchAnswerHandler) target).handleAnswer(answer);
		else if (target instanceof FinalAnswerHandler)
			((FinalAnswerHandler) target).handleFinal(answer);
		else
			((SearchResultHandler) target).handleResult(answer);
	}



	@Override
	public byte getType() {
		return 3;
	}	

	public SearchAnswerMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		//answer
		if (buffer.get() == 0) {
			answer = null;
			} else {
				//answer
				answer = GroupTable.readGroup(buffer);
				}
	}
	
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		//answer
		if (answer == null) {
			buffer.put((byte) 0);
			} else {
				//answer
				buffer.put((byte) 1);
				answer.toBytes(buffer);
				}
	}
	

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tsearchanswer0: " + answer + "\n";
		return result;
	}
}
