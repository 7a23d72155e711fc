package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Entry row for a new comment: a title, a text field and a post button. The text is cleared once
 * the editor has added the comment. Hidden and excluded from layout while the editor is not
 * visible.
 */
public class CommentInput extends Composite {
	private final CommentEditor editor;
	private final Label title;
	private final Text input;

	public CommentInput(Composite parent, Color background, CommentEditor editor) {
		super(parent, SWT.NONE);
		this.editor = editor;
		setBackground(background);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setLayout(new GridLayout(2, false));
		setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		title = WidgetFactory.createLabel(this, SWT.NONE);
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		input = new Text(this, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		GridData inputData = new GridData(SWT.FILL, SWT.FILL, true, false);
		inputData.heightHint = 40;
		input.setLayoutData(inputData);
		Button post = new Button(this, SWT.PUSH);
		post.setText(editor.getText());
		post.setLayoutData(new GridData(SWT.END, SWT.END, false, false));
		post.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (CommentInput.this.editor.execute(input.getText())) {
					input.setText("");
				}
			}
		});
		refresh();
	}

	public void refresh() {
		boolean visible = editor.isVisible();
		title.setText(editor.getTitle());
		setVisible(visible);
		((GridData) getLayoutData()).exclude = !visible;
	}
}
