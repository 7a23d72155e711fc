/*
 * Builds a dialog that lists each sync folder entry of the model as a bordered group. Each group
 * holds a check box, a read-only local path field with a folder chooser button, and a message line
 * with a second check box that starts out hidden. Listeners for each row are wired in fillContent,
 * and each row's widgets are kept as a WidgetGroup in rows. refresh2 uses those rows to re-read
 * every entry, validate the checked ones through the model's checkEntry, and show or hide the
 * message line by the result. fillContent must run before refresh2, since it creates rows and
 * container.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AbstractExportTask extends BaseDialog<SynchronizationsFacade> {

    /**
     * Stores the widgets to toggle the states.
     */
    private ArrayList<WidgetGroup> rows;

    /**
     * The composite.
     */
    private Composite container;

    /**
     * Constructs a new dialog.
     */
    public AbstractExportTask(Shell parentShell, SynchronizationsFacade model) {
        super(parentShell, model);
    }

    /**
     * Level 1 from the Preferences service drops SWT.CLOSE, so the shell gets no close button; any
     * other level keeps it.
     */
    @Override
    protected int getStyle() {
        if (FacadeApplication.getService(Preferences.class).getLevel() == 1)
            return SWT.BORDER | SWT.TITLE | SWT.RESIZE;
        else
            return SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE;
    }

    @Override
    protected Shell createShell(Shell parentShell, SynchronizationsFacade model, int style) {
        Shell shell = super.createShell(parentShell, model, style);
        // The 400 by 420 minimum matches the header width hint and the content height hint set in
        // fillContent.
        shell.setMinimumSize(400, 420);
        return shell;
    }

    @Override
    protected void fillContent(Composite content, SynchronizationsFacade model) {
        // A new list on each build, so refresh2 only walks the rows of the latest fillContent
        // call.
        rows = new ArrayList<WidgetGroup>();
        content.setLayout(new GridLayout(1, false));

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = 420;
        content.setLayoutData(gd);

        Label header = WidgetFactory.createLabel(content, SWT.WRAP);
        // The title message takes the entry count as its argument, for example 3 when the model
        // has three entries.
        header.setText(Messages.getString("NewSynchronizationsDialog.Title", model.getEntries().size()));
        gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        // With SWT.WRAP the width hint of 400 makes a long title wrap instead of widening the
        // shell.
        gd.widthHint = 400;
        header.setLayoutData(gd);

        ScrolledComposite scrolledComposite = new ScrolledComposite(content, SWT.V_SCROLL);
        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Only vertical scrolling exists, so the container is stretched to the viewport width
        // instead of scrolling sideways; each arrow step moves 100 pixels.
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.getVerticalBar().setIncrement(100);

        container = new Composite(scrolledComposite, SWT.NONE);
        container.setLayout(new GridLayout());

        // One group per entry; an empty entry list leaves only the title and an empty scroll area.
        for (SyncFolderEntry folder : model.getEntries()) {
            gd = new GridData(SWT.FILL, SWT.TOP, true, false);
            Group group = new Group(container, SWT.SHADOW_ETCHED_IN);
            group.setLayout(new GridLayout());
            group.setLayoutData(gd);
            group.setBackground(content.getBackground());

            Button radio = WidgetFactory.createPlainButton(group, SWT.CHECK);
            radio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            radio.setText(WidgetFactory.escapeMnemonics(folder.getDisplayText()));
            // The entry is kept as widget data so refresh2 can recover it from the check box with
            // a cast.
            radio.setData(folder);

            Composite inputRow = new Composite(group, SWT.NONE);
            GridLayout inputLayout = new GridLayout(2, false);
            inputLayout.marginLeft = 10;
            inputRow.setLayout(inputLayout);
            inputRow.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

            Text input = WidgetFactory.createText(inputRow, SWT.BORDER | SWT.READ_ONLY);
            input.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            input.setText(folder.getLocalPath());
            input.setData(folder);
            // Field and chooser button start disabled; both are handed to the check box listener
            // below together with the purge box.
            input.setEnabled(false);

            Button chooseFolderButton = WidgetFactory.createPlainButton(inputRow, SWT.NONE);
            chooseFolderButton.setText(Messages.getString("SynchronizeLanladexFolderDialog.SelectFolder"));
            gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
            gd.widthHint = WidgetFactory.computeButtonWidth(chooseFolderButton);
            chooseFolderButton.setLayoutData(gd);
            chooseFolderButton.setEnabled(false);

            Composite msgLine = new Composite(inputRow, SWT.BORDER);
            msgLine.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
            msgLine.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
            msgLine.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
            // INHERIT_FORCE makes the label and check box inside draw the theme background of this
            // line.
            msgLine.setBackgroundMode(SWT.INHERIT_FORCE);
            gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            // Excluded from the grid at first, so the line takes no space until refresh2 shows it.
            gd.exclude = true;
            msgLine.setLayoutData(gd);
            msgLine.setLayout(new GridLayout());

            Label msg = WidgetFactory.createLabel(msgLine, SWT.WRAP);
            msg.setForeground(msgLine.getForeground());
            msg.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

            Button purge = WidgetFactory.createPlainButton(msgLine, SWT.CHECK);
            gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            gd.exclude = true;
            purge.setLayoutData(gd);
            purge.setText(Messages.getString("NewSynchronizationsDialog.merge"));
            purge.setEnabled(false);
            // Hidden, disabled and unchecked at first; refresh2 shows it only for a warning
            // result.
            purge.setSelection(false);
            purge.addSelectionListener(new ToggleLabelListener(this, msg, purge, folder));

            chooseFolderButton.addSelectionListener(new PathChangeListener(this, folder));
            radio.addSelectionListener(new CheckboxEnablerListener(this, purge, radio, input, chooseFolderButton, folder));
            rows.add(new WidgetGroup(this, radio, input, msg, purge));
        }

        Point point = container.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The scrolled composite does not size its content here, so the container gets its
        // preferred size, and that height sets the vertical scroll range.
        container.setSize(point.x, point.y);

        scrolledComposite.setBackground(content.getBackground());
        container.setBackground(content.getBackground());
        container.setBackgroundMode(SWT.INHERIT_DEFAULT);
        scrolledComposite.setContent(container);
    }

    /**
     * Opens a blocking directory dialog on this shell, starting at the nearest existing part of
     * the entry's local path; returns the chosen path, or null when the dialog is cancelled.
     */
    String chooseFolder(SyncFolderEntry folder) {
        DirectoryDialog newFolderChooser = new DirectoryDialog(getShell());
        newFolderChooser.setFilterPath(FileUtil.nearestExistingPath(folder.getLocalPath()));
        newFolderChooser.setText(Messages.getString("NewSynchronizationsDialog.SelectFolderTitle"));
        newFolderChooser.setMessage(Messages.getString("NewSynchronizationsDialog.SelectFolderMessage"));
        return newFolderChooser.open();
    }

    /**
     * Rewrites each row's label and path from its entry. For a checked row it sets the message
     * line by the checkEntry result: null hides the line and purge box, WARNING shows the message
     * and the purge box, and ERROR shows the message but hides the purge box. Other levels leave
     * visibility as it was, and an unchecked row just hides the line.
     */
    @Override
    public void refresh2() {
        for (WidgetGroup group : rows) {
            SyncFolderEntry folder = (SyncFolderEntry) group.getToggleButton().getData();
            group.getToggleButton().setText(WidgetFactory.escapeMnemonics(folder.getDisplayText()));
            // Escaping mnemonics keeps any & in names shown literally. Text fields show paths as they are.
            group.getTextField().setText(folder.getLocalPath());

            if (group.getToggleButton().getSelection()) {
                ValidationResult result = getModel().checkEntry(folder);
                if (result == null) {
                    // The label's parent is the message line composite, so this hides the whole
                    // line.
                    setControlVisible(group.getLabel().getParent(), false);
                    setControlVisible(group.getActionButton(), false);
                }
                else if (result.getType() == MessageLevel.WARNING) {
                    setControlVisible(group.getLabel().getParent(), true);
                    setControlVisible(group.getLabel(), true);
                    group.getLabel().setText(result.getMessage());
                    setControlVisible(group.getActionButton(), true);
                }
                else if (result.getType() == MessageLevel.ERROR) {
                    setControlVisible(group.getLabel().getParent(), true);
                    setControlVisible(group.getLabel(), true);
                    group.getLabel().setText(result.getMessage());
                    setControlVisible(group.getActionButton(), false);
                }
            }
            else {
                setControlVisible(group.getLabel().getParent(), false);
            }
        }

        // Resize the container composite
        container.setSize(container.computeSize(container.getSize().x, SWT.DEFAULT));
        // layout(true) drops cached sizes so controls whose exclude flag changed are measured
        // again.
        container.layout(true);

        // Lay out the footer pane again
        getFooterPane().layout();
    }

    /**
     * Keeps visibility and GridData.exclude in step, since a hidden control that is not excluded
     * still holds its grid space. The control's layout data must be a GridData, or the cast fails.
     */
    void setControlVisible(Control control, boolean visible) {
        control.setVisible(visible);
        GridData msgData = (GridData) control.getLayoutData();
        msgData.exclude = !visible;
    }
}
