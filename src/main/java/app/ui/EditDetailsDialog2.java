/*
 * Renames a file node through a dialog with a single name field. The constructor fills the field
 * through update(). Later GENERAL events re-run update() on the UI thread through
 * RefreshNameRunnable, so the field follows the node's display name. NameTextModifyListener
 * enables OK only for non-blank text. onAction checks the trimmed name, may ask about a changed
 * extension, and moves the node to the new name within its parent folder.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditDetailsDialog2 extends BaseDialog<DialogBase> implements Listener2 {
    private final FileNode3 node;
    Text text;

    @Override
    protected Shell createShell(Shell parent, DialogBase model, int shellStyle) {
        Shell shell = super.createShell(parent, model, shellStyle);
        // The shell can shrink no smaller than 400 by 140 pixels.
        shell.setMinimumSize(400, 140);
        return shell;
    }

    @Override
    protected void fillContent(Composite composite, DialogBase model) {
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 10;
        composite.setLayout(layout);
        Composite group = new Composite(composite, SWT.NONE);
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout groupLayout = new GridLayout(2, false);
        groupLayout.marginWidth = 0;
        groupLayout.marginHeight = 0;
        group.setLayout(groupLayout);
        Label label = WidgetFactory.createLabel(group, SWT.NONE);
        label.setText(Messages.getString("EditDetailsDialog.Name") + ":");
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        this.text = WidgetFactory.createText(group, SWT.BORDER);
        GridData nameData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        GC windowDC = new GC(this.text);
        // The field is sized for about 50 average characters; for example, an average width of 7
        // pixels gives a hint of 350 pixels.
        nameData.widthHint = windowDC.getFontMetrics().getAverageCharWidth() * 50;
        // The GC holds a native resource, so it is released as soon as the font metrics have been
        // read.
        windowDC.dispose();
        this.text.setLayoutData(nameData);
        this.text.addModifyListener(new NameTextModifyListener(this));
    }

    public EditDetailsDialog2(Shell shell, FileNode3 node) {
        super(shell, new EditDetailsDialogModel());
        this.node = node;
        // Runs after node is assigned, because update reads it.
        update();
    }

    final void update() {
        if (!isDisposed()) {
            try {
                if (false) {
                    throw (ContentException) null;
                }
                // A ContentException while reading the name is swallowed, and the field keeps its
                // current text.
                String name = this.node.getDisplayName(true);
                // A null name leaves the field alone, and an equal name is not set again, which
                // avoids a needless ModifyEvent.
                if (!(name == null || this.text.getText().equals(name))) {
                    this.text.setText(name);
                }
            } catch (ContentException e) {
            }
        }
    }

    @Override
    public void onEvent(Source source, Category category, Object data) {
        // Only GENERAL events on a live dialog trigger a refresh; asyncExec runs update on the UI
        // thread, where the text widget may be touched.
        if (category == Category.GENERAL && !isDisposed()) {
            getDisplay().asyncExec(new RefreshNameRunnable(this));
        }
    }

    @Override
    protected void onAction() throws TaskAbortException, UserException {
        try {
            String newName = this.text.getText().trim();
            // A blank name, or one equal to the current path name, leaves the node untouched.
            if (newName.length() > 0 && !newName.equals(this.node.getPath().getName())) {
                FileName originalFileName = FileName.createChecked(this.node.getPath().getName());
                FileName candidateName = FileName.createChecked(newName);
                // A name that the parent folder can already access is rejected before anything
                // changes.
                if (this.node.getParentFolder() != null && this.node.getParentFolder().canAccess(candidateName)) {
                    throw new UserException(Messages.getString("Error.NameExists"), false);
                } else if (this.node instanceof ItemResolver) {
                    // For resolvers, dropping or changing an existing extension needs the user's
                    // consent, and a refusal aborts the task. For example, a.txt to b or to b.doc
                    // asks first. a.txt to b.txt takes the else branch, as does any new name when
                    // the original has no extension.
                    if (originalFileName.hasExtension() && (!candidateName.hasExtension() || !candidateName.getExtensionWithDot().equals(originalFileName.getExtensionWithDot()))) {
                        if (!FacadeApplication.getRootApp().confirm(getShell(), Messages.getString("NameFacade.NewExtension.Title"), Messages.getString("NameFacade.NewExtension.Question"))) {
                            throw new TaskAbortException();
                        }
                    } else {
                        candidateName = FileName.createChecked(candidateName.getName());
                    }
                }
                // Without a parent folder the rename is skipped and no error is raised.
                if (this.node.getParentFolder() != null) {
                    this.node.getParentFolder().moveTo(this.node, candidateName);
                }
            }
        } catch (ContentException e) {
            // Content failures become UserExceptions; invalid file names are wrapped with the flag
            // false.
            throw new UserException(e);
        } catch (InvalidFileNameException e2) {
            throw new UserException(e2, false);
        }
    }
}
