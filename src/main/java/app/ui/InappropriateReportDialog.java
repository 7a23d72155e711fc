/*
 * Builds a report form with one radio button per report type and a lower section that changes with
 * the type. Most types get a message section (text, anonymous checkbox, hint); "dmca" and
 * "privatedmca" get a confirmation section (checkbox, read-only confirmation text, hint). The
 * section's controls are tracked in sectionControls, so updateSection can dispose and rebuild them
 * when the choice moves between these two kinds. While the confirmation section is shown, OK
 * follows the checkbox through a queued ReportEnableRunnable. onAction passes the chosen type, the
 * message text and the checkbox state to the model's submitReport.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InappropriateReportDialog extends BaseDialog<ReportModel> {

    /**
     * Indexes match ReportTypes.TYPES. Entry 0 stays null when the model has no owner, because
     * that button is only created when there is one.
     */
    private Button[] typeButtons;
    private Text text;
    private Text detailText;
    /**
     * Both sections use this field: it is the anonymous checkbox in the message section and the
     * confirmation checkbox in the DMCA section. Its selection is what onAction submits.
     */
    Button anonymousButton;
    /**
     * The icon is loaded on the first section build and released in widgetDisposed.
     */
    private ImageRef infoIcon;
    /**
     * Records which kind of section is shown. updateSection compares against it to skip a rebuild
     * when only the type within the same kind changes.
     */
    private boolean dmcaSelected;
    /**
     * Holds the top-level controls of the current section, which are disposed together when the
     * section is replaced.
     */
    private ArrayList<Control> sectionControls;

    public InappropriateReportDialog(Shell parent, ReportModel model) {
        super(parent, model);
    }

    @Override
    protected Shell createShell(Shell parent, ReportModel model, int style) {
        Shell shell = super.createShell(parent, model, style);
        shell.setMinimumSize(400, 420);
        return shell;
    }

    @Override
    protected void fillContent(Composite dialogPane, ReportModel model) {
        dialogPane.setLayout(new GridLayout(2, false));

        WidgetFactory.createAlignedLabel(dialogPane, Messages.getString("Inappropriate.ratio.title"), 1, 2, false);

        // The array is cloned so that replacing entry 0 with "privatedmca" does not change the
        // shared TYPES array.
        String[] types = ReportTypes.TYPES.clone();
        typeButtons = new Button[types.length];

        // With an owner, only the first type can be chosen: its label gets the pending code as
        // detail, and every later button is created disabled.
        if (model.hasOwner()) {
            if (model.isConfirmed()) {
                types[0] = "privatedmca";
            }
            typeButtons[0] = createTypeButton(dialogPane, types[0], UserSession2.getPendingCode(), model.getAction() == 0);
        }

        for (int i = 1; i < types.length; i++) {
            typeButtons[i] = createTypeButton(dialogPane, types[i], null, model.getAction() == i);
            typeButtons[i].setEnabled(!model.hasOwner());
        }

        // This list must exist before updateSection runs. Because it is empty, the first call
        // always builds a section, whatever dmcaSelected holds.
        sectionControls = new ArrayList<Control>();
        updateSection(dialogPane, model, types[model.getAction()]);
    }

    private void buildMessageSection(Composite dialogPane, ReportModel model) {
        Label l = WidgetFactory.createAlignedLabel(dialogPane, Messages.getString("Inappropriate.message"), 1, 2, false);
        // Only top-level controls are tracked; the hint pane's icon and text are disposed along
        // with their parent composite.
        sectionControls.add(l);
        ((GridData) l.getLayoutData()).verticalIndent = 10;

        text = WidgetFactory.createText(dialogPane, SWT.BORDER | SWT.V_SCROLL);
        sectionControls.add(text);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        ((GridData) text.getLayoutData()).horizontalIndent = 12;
        ((GridData) text.getLayoutData()).heightHint = 40;

        // The checkbox starts from the model's anonymous flag and label text.
        anonymousButton = WidgetFactory.createCheckbox(dialogPane, model.isAnonymous(), model.getAnonymousText(), 1);
        sectionControls.add(anonymousButton);
        ((GridData) anonymousButton.getLayoutData()).verticalIndent = 8;
        ((GridData) anonymousButton.getLayoutData()).verticalAlignment = SWT.BEGINNING;

        // On/off hint icon
        if (infoIcon == null) {
            // Whichever section is built first loads this icon, and the other section reuses it.
            infoIcon = new ResourceIcon("dialog/information.png").obtain();
        }

        Composite hintPane = new Composite(dialogPane, SWT.NONE);
        GridLayout hintPaneLayout = new GridLayout(2, false);
        // Zero margins line the icon and hint text up with the controls above them.
        hintPaneLayout.marginWidth = 0;
        hintPaneLayout.marginHeight = 0;
        hintPaneLayout.horizontalSpacing = 4;
        hintPaneLayout.verticalSpacing = 4;
        hintPane.setLayout(hintPaneLayout);
        sectionControls.add(hintPane);

        GridData hintPaneLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        hintPane.setLayoutData(hintPaneLayoutData);
        ((GridData) hintPane.getLayoutData()).verticalIndent = 8;

        WidgetFactory.createImageLabel(hintPane, infoIcon.getImage());
        WidgetFactory.createTextLabel(hintPane, Messages.getString("Inappropriate.log"));
    }

    private void buildDmcaSection(Composite contentPane, ReportModel model) {
        // The checkbox starts unchecked with no label. Its listener re-runs updateSection with a
        // null type, which only refreshes the OK state.
        anonymousButton = WidgetFactory.createCheckbox(contentPane, false, "", 1);
        anonymousButton.addSelectionListener(new ReportAnonymousListener(this));
        ((GridData) anonymousButton.getLayoutData()).verticalIndent = 8;
        ((GridData) anonymousButton.getLayoutData()).verticalAlignment = SWT.BEGINNING;
        sectionControls.add(anonymousButton);

        // The read-only, wrapping text shows the model's confirmation text at about 400 by 100
        // pixels and scrolls beyond that.
        detailText = WidgetFactory.createTextWithValue(contentPane, model.getConfirmationText(), 1, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
        ((GridData) detailText.getLayoutData()).verticalIndent = 8;
        ((GridData) detailText.getLayoutData()).widthHint = 400;
        ((GridData) detailText.getLayoutData()).heightHint = 100;
        sectionControls.add(detailText);

        // The icon is obtained once and reused when the DMCA section is rebuilt.
        if (infoIcon == null) {
            infoIcon = new ResourceIcon("dialog/information.png").obtain();
        }

        Composite hintPane = new Composite(contentPane, SWT.NONE);
        GridLayout hintPaneLayout = new GridLayout(2, false);
        hintPaneLayout.marginWidth = 0;
        hintPaneLayout.marginHeight = 0;
        hintPaneLayout.horizontalSpacing = 4;
        hintPaneLayout.verticalSpacing = 4;
        hintPane.setLayout(hintPaneLayout);
        sectionControls.add(hintPane);

        GridData hintPaneLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        hintPane.setLayoutData(hintPaneLayoutData);
        ((GridData) hintPane.getLayoutData()).verticalIndent = 5;

        WidgetFactory.createImageLabel(hintPane, infoIcon.getImage());
        WidgetFactory.createTextLabel(hintPane, Messages.getString("Inappropriate.log"));
    }

    /**
     * Maps a type string to its label message, passing detail as the message argument. Any other
     * string throws, so every type that gets a button must be one of these eight.
     */
    private static String getRadioLabel(String type, String detail) {
        if (type.equals("dmca")) {
            return Messages.getString("Inappropriate.radio.dmca", detail);
        } else if (type.equals("family")) {
            return Messages.getString("Inappropriate.radio.family", detail);
        } else if (type.equals("inappropriate")) {
            return Messages.getString("Inappropriate.radio.inappropriate", detail);
        } else if (type.equals("malware")) {
            return Messages.getString("Inappropriate.radio.malware", detail);
        } else if (type.equals("other")) {
            return Messages.getString("Inappropriate.radio.other", detail);
        } else if (type.equals("porn")) {
            return Messages.getString("Inappropriate.radio.porn", detail);
        } else if (type.equals("privatedmca")) {
            return Messages.getString("Inappropriate.radio.privatedmca", detail);
        } else if (type.equals("rights")) {
            return Messages.getString("Inappropriate.radio.rights", detail);
        } else {
            throw new RuntimeException("invalid message type " + type);
        }
    }

    /**
     * The type string is stored as the button's data, which getType reads back; a span of 2 puts
     * each radio on its own row.
     */
    private Button createTypeButton(Composite contentPane, String type, String detail, boolean checked) {
        Button typeButton;
        typeButton = WidgetFactory.createButton(contentPane, getRadioLabel(type, detail), SWT.RADIO);
        typeButton.addSelectionListener(new ReportTypeListener(this, type));
        typeButton.setSelection(checked);
        typeButton.setData(type);
        ((GridData) typeButton.getLayoutData()).horizontalIndent = 12;
        ((GridData) typeButton.getLayoutData()).horizontalSpan = 2;
        return typeButton;
    }

    @Override
    public void onAction() throws UserException {
        // text is null when only the DMCA section has ever been built, and disposed after a switch
        // to DMCA; in both cases an empty message is sent.
        getModel().submitReport(getControl(), getType(), text == null || text.isDisposed() ? "" : text.getText(), anonymousButton.getSelection());
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // The icon loaded by the section builders is released before the base disposal runs.
        if (infoIcon != null) {
            infoIcon.dispose();
        }

        super.widgetDisposed(e);
    }

    /**
     * Returns the data of the first selected radio button, skipping the null slot left when there
     * is no owner. With no selection, it throws LinkedRuntimeException.
     */
    private String getType() {
        String result = null;
        for (Button button : typeButtons) {
            if (button != null && button.getSelection()) {
                result = (String) ((Button) button).getData();
                break;
            }
        }
        if (result == null) {
            throw new LinkedRuntimeException();
        }
        return result;
    }

    /**
     * A null type, as sent by the checkbox listener, skips the rebuild. Otherwise the section is
     * rebuilt only when the DMCA kind changes or nothing is built yet. For example, moving from
     * other to malware keeps the message section and its typed text, while moving to dmca disposes
     * it and builds the confirmation section.
     */
    void updateSection(Composite dialogPane, ReportModel model, String selectedActionType) {
        if (selectedActionType != null) {
            boolean dmca = selectedActionType.equals("dmca") || selectedActionType.equals("privatedmca");
            if (dmca != dmcaSelected || sectionControls.isEmpty()) {
                for (Control c : sectionControls) {
                    c.dispose();
                }
                sectionControls.clear();
                if (dmca) {
                    buildDmcaSection(dialogPane, model);
                } else {
                    buildMessageSection(dialogPane, model);
                }
                // The pane is laid out again so the new controls get sizes and positions.
                dialogPane.layout();
                dmcaSelected = dmca;
            }
        }
        if (dmcaSelected) {
            // In the DMCA section, OK is set later on the display thread from the checkbox. This
            // runs on every call, so each checkbox click updates it again.
            dialogPane.getDisplay().asyncExec(new ReportEnableRunnable(this));
        }
    }

}
