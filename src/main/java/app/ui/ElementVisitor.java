/*
 * Callback contract that receives comment items one by one and an index.
 */
package app.ui;

public abstract interface ElementVisitor {
	public abstract boolean visit(CommentItem<? extends ElementVisitor> widget);

	public abstract void setIndex(int index);
}
