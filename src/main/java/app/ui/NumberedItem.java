/*
 * Element holding a comment node and an index; visiting an item hands itself to that item's update
 * and returns the result.
 */
package app.ui;

public class NumberedItem implements ElementVisitor {
	public final CommentNode context;
	private int number;

	public int getNumber() {
		return number;
	}

	@Override
	public void setIndex(int t) {
		number = t;
	}

	public NumberedItem(CommentNode f) {
		context = f;
	}

	@Override
	public boolean visit(CommentItem px) {
		return px.update(this);
	}
}
