/*
 * Shows a subscription's details as a two-column grid of caption and value labels, filled in by
 * update from a SubscriptionInfo. The constructor builds four caption/value pairs and then two
 * status labels, in a fixed order. update writes the values and shows the two status labels only
 * for a canceled subscription. It then repacks every label and hides the whole composite when
 * there is no subscription.
 */
package com.lanladex.presentation.composite;

import app.ui.LabelFactory;
import app.ui.SubscriptionInfo;
import app.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SubscriptionInfoComposite extends Composite {

	private final Label amountLabel;
	private final Label startLabel;
	private final Label paidUntilLabel;
	private final Label priceLabel;
	private final Label statusLabel;
	private final Label canceledLabel;

	public SubscriptionInfoComposite(Composite parent) {
		super(parent, SWT.NONE);
		setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 20;
		setLayout(layout);

		// Captions and values alternate, so each pair fills one row of the two-column grid; only
		// the value labels are kept in fields.
		createLabel(this, Messages.getString("StorageDetails.amount"), false);
		amountLabel = createLabel(this, true);

		createLabel(this, Messages.getString("StorageDetails.start"), false);
		startLabel = createLabel(this, true);

		createLabel(this, Messages.getString("StorageDetails.paidUntil"), false);
		paidUntilLabel = createLabel(this, true);

		createLabel(this, Messages.getString("StorageDetails.price"), false);
		priceLabel = createLabel(this, true);

		// Both labels carry fixed message text and share one row; update only toggles their
		// visibility.
		statusLabel = createLabel(this, Messages.getString("SubscriptionComposite.status"), false);
		canceledLabel = createLabel(this, Messages.getString("SubscriptionComposite.canceled"), false);
	}

	private static final Label createLabel(Composite parent, boolean grab) {
		return createLabel(parent, null, grab);
	}

	/**
	 * grab lets value labels take the column's spare horizontal space, while caption labels keep
	 * their natural width.
	 */
	private static final Label createLabel(Composite parent, String name, boolean grab) {
		Label label = LabelFactory.createLabel(parent, name);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, grab, false));
		return label;
	}

	public void update(SubscriptionInfo info) {
		// Without a subscription the labels keep their previous text, and only the composite is
		// hidden at the end.
		if (info.hasSubscription()) {
			amountLabel.setText(info.getSubscriptionId());
			startLabel.setText(info.getStartDate());
			String message = info.getPendingMessage();
			// An empty pending message falls back to the next charge date, so the paid-until row
			// shows one or the other, never both.
			if (message.length() == 0) {
				message = info.getNextChargeDate();
			}
			paidUntilLabel.setText(message);
			priceLabel.setText(info.getPlanDescription());

			statusLabel.setVisible(info.isCanceled());
			canceledLabel.setVisible(info.isCanceled());
			// Packing resizes each label to fit its new text.
			packLabels();
		}
		setVisible(info.hasSubscription());
	}

	private final void packLabels() {
		amountLabel.pack();
		startLabel.pack();
		paidUntilLabel.pack();
		priceLabel.pack();
		statusLabel.pack();
		canceledLabel.pack();
	}
}
