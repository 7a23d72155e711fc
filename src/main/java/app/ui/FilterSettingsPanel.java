/*
 * Builds and refreshes the filter settings widgets for a PatternFilter model. There is one
 * checkbox row per non-pattern rule, an exclude checkbox with a wildcard text field, and a button
 * with a label that opens file selection. The first refresh creates the widgets, and later calls
 * only copy model state into them, matching rows to rules by list index. The listener classes read
 * the package-visible fields and write the user's changes back into the model.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FilterSettingsPanel {

    final Composite parent;

    private Label selectLabel;

    private Button selectButton;

    private ArrayList<FileCheckboxRow> fileCheckboxes;

    final PatternFilter model;

    final Shell shell;

    Button excludeCheckbox;

    Text wildcardText;

    /**
     * Only refresh clears this flag, after its first update has built the widgets.
     */
    private boolean firstBuild = true;

    public FilterSettingsPanel(Shell shell, Composite parent, PatternFilter model) {
        this.parent = parent;
        this.model = model;
        this.shell = shell;
    }

    public void refresh() {
        update();
        firstBuild = false;
    }

    public void update() {
        if (!firstBuild) {
            // Row i is matched to rule i as in build, so the rule list must hold at least as many
            // entries as there are rows.
            for (int i = 0; i < fileCheckboxes.size(); i++)
                fileCheckboxes.get(i).setNode((FileFilter2) model.getNonPatternRules().get(i));

            String text = model.buildPatternText();
            // Checked only when there is pattern text and the first pattern is active; with empty
            // text the first pattern is not consulted at all.
            if (!text.equals("") && ((PatternFileFilter) model.getPatterns().get(0)).isActive())
                excludeCheckbox.setSelection(true);
            else
                excludeCheckbox.setSelection(false);

            // SWT's setText fires modify events, so this also reaches WildcardTextListener and,
            // while it is still registered, WildcardAutoEnableListener.
            wildcardText.setText(text);

            selectButton.setEnabled(model.getDataSource() != null);

            if (model.hasNoExclusions())
                selectLabel.setText(Messages.getString("FilterSettingFacase.SelectFilesLabel.None"));
            else
                selectLabel.setText(Messages.getString("FilterSettingFacase.SelectFilesLabel.Some"));
        } else {
            build();

            selectButton = WidgetFactory.createPlainButton(parent, SWT.PUSH);

            selectButton.setEnabled(model.getDataSource() != null);

            selectButton.setText(Messages.getString("FilterSettingFacade.SelectFilesButton"));
            GridData gd = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
            selectButton.setLayoutData(gd);
            selectButton.addSelectionListener(new SelectFilesAction(this));

            selectLabel = WidgetFactory.createLabel(parent, SWT.RIGHT);

            if (model.hasNoExclusions())
                selectLabel.setText(Messages.getString("FilterSettingFacase.SelectFilesLabel.None"));
            else
                selectLabel.setText(Messages.getString("FilterSettingFacase.SelectFilesLabel.Some"));
        }

        // With no data source, updateToolTip also replaces the label text set above with a
        // not-available message.
        updateToolTip();

        // Re-lays out the parent because widgets may have been created or their texts changed.
        parent.layout();
    }

    private void updateToolTip() {
        // isReadOnly selects the Backup message keys, otherwise the Sync keys.
        if (model.getDataSource() != null)
            if (model.isReadOnly())
                selectButton.setToolTipText(Messages.getString("BackupSyncTooltips.SelectFilesOK.Backup"));
            else
                selectButton.setToolTipText(Messages.getString("BackupSyncTooltips.SelectFilesOK.Sync"));
        else {
            selectButton.setToolTipText("");
            if (model.isReadOnly())
                selectLabel.setText(Messages.getString("FilterSettingFacase.SelectFilesLabel.NotAvaliable.Backup"));
            else
                selectLabel.setText(Messages.getString("FilterSettingFacase.SelectFilesLabel.NotAvaliable.Sync"));
        }
    }

    /**
     * SWT grids place children in creation order, so the rule rows come first, then the exclude
     * checkbox and text field, and then the select button and label that update adds.
     */
    private void build() {
        fileCheckboxes = new ArrayList<FileCheckboxRow>();
        for (FileFilter2 node : model.getNonPatternRules()) {
            FileCheckboxRow checkbox = new FileCheckboxRow(node, parent);
            // Each row then has two listeners: FileCheckboxListener from its constructor sets the
            // rule, and this one marks the model modified.
            checkbox.addSelectionListener(new ToggleExcludeAction(this));
            fileCheckboxes.add(checkbox);
        }

        String text = model.buildPatternText();

        excludeCheckbox = WidgetFactory.createPlainButton(parent, SWT.CHECK);
        excludeCheckbox.setText(Messages.getString("FilterType.Excluding") + " :");

        if (!text.equals("") && ((PatternFileFilter) model.getPatterns().get(0)).isActive())
            excludeCheckbox.setSelection(true);
        else
            excludeCheckbox.setSelection(false);

        GridData excludeCheckboxData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
        excludeCheckbox.setLayoutData(excludeCheckboxData);
        excludeCheckbox.setToolTipText(Messages.getString("BackupSyncTooltips.WildcardFilter"));
        excludeCheckbox.addSelectionListener(new ExcludeCheckboxListener(this));

        wildcardText = WidgetFactory.createText(parent, SWT.SINGLE | SWT.BORDER);
        GridData wildcardTextData = new GridData(SWT.FILL, SWT.FILL, true, false);
        wildcardText.setLayoutData(wildcardTextData);
        wildcardText.setToolTipText(Messages.getString("BackupSyncTooltips.WildcardFilter"));
        wildcardText.setText(text);
        wildcardText.addModifyListener(new WildcardTextListener(this));

        // When the pattern text starts empty, an extra listener turns the filter on at the first
        // typed character and then removes itself.
        if (text.equals(""))
            wildcardText.addModifyListener(new WildcardAutoEnableListener(this));

    }
}
