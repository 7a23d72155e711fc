package app.ui;

import com.lanladex.presentation.browser.panes.info.MessageInfoPane;

import java.util.concurrent.ExecutionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a list of messages one after the other in one window. Leaving a message saves its state;
 * after the last one the window closes.
 */
public class MessageInfoWizard {

    private static final Logger log = LoggerFactory.getLogger(MessageInfoWizard.class);

    private final MessageInfo[] infos;
    private final Shell shell;
    private final MessageInfoPane pane;
    private int current;

    public MessageInfoWizard(Shell parent, MessageInfo... infos) {
        this.infos = infos;
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
        shell.setLayout(new GridLayout(1, false));
        pane = new MessageInfoPane(shell, SWT.NONE);
        pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText(DialogMessages.getOkText());
        ok.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        ok.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                next();
            }
        });
        shell.setDefaultButton(ok);
    }

    public void open() {
        if (infos.length == 0) {
            shell.dispose();
            return;
        }
        show(0);
        WidgetFactory.positionShell(shell);
        shell.open();
    }

    private void show(int index) {
        current = index;
        shell.setText(infos[index].getTitle());
        pane.showMessages(infos[index]);
        shell.pack();
    }

    /** Saves the state of the shown message, then shows the next one or closes. */
    final void next() {
        try {
            infos[current].saveState();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            log.warn("Could not save message state", e);
        }
        if (current + 1 < infos.length) {
            show(current + 1);
        } else {
            shell.close();
        }
    }
}
