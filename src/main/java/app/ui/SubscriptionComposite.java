/*
 * Adds a one-line subscription description to the base subscription panel: createSubscriptionInfo
 * builds a nested placeholder that holds the label, and updateView fills it. With a subscription,
 * the label shows its id and plan description, plus a canceled marker when the subscription is
 * canceled; without one, the label is hidden.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SubscriptionComposite extends SubscriptionPanel {

    private Composite panel;
    private Label descriptionLabel;

    public SubscriptionComposite(Composite parent, SubscriptionInfo model, boolean isPersonal) {
        super(parent, model, isPersonal);
    }

    @Override
    protected Composite createSubscriptionInfo(Composite parent) {
        panel = createPlaceholder(parent);
        descriptionLabel = LabelFactory.createEmptyLabel(createPlaceholder(panel));
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return panel;
    }

    @Override
    protected void updateView() {
        // Once isAlive reports false, nothing is updated, not even the base view.
        if(isAlive()) {
            if (model.hasSubscription()) {
                StringBuilder sb = new StringBuilder(Messages.getString("SubscriptionComposite.description", model.getSubscriptionId(), model.getPlanDescription()));
                if (model.isCanceled()) {
                    sb.append(" (" + Messages.getString("SubscriptionComposite.canceled") +")");
                }
                descriptionLabel.setText(sb.toString());
                descriptionLabel.setVisible(true);
            } else descriptionLabel.setVisible(false);
                
            // The label is packed and the panel laid out again because the text length changes
            // with the subscription data.
            descriptionLabel.pack();
            descriptionLabel.redraw();
            descriptionLabel.update();
            
            panel.layout();
            super.updateView();
        }
    }
}
