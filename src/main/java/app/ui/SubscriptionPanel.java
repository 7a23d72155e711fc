/*
 * Shows a subscription's state: a title, a stack that shows either the details or a
 * no-subscription note, and an actions column with an optional unsubscribe button and a subscribe
 * link. The panel listens to the model; refresh queues updateView on the UI thread, which rereads
 * the model. Callbacks added with addListener are handed to the model when the user confirms
 * unsubscribing, and all of them are dropped when the container is disposed.
 */
package app.ui;

import com.lanladex.presentation.composite.SubscriptionInfoComposite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class SubscriptionPanel implements Refreshable3, DisposeListener {
	protected final SubscriptionInfo model;
	private final boolean readOnly;
	/**
	 * Passed to model.cancel; buildActions adds one ProgressCallbacks for the panel's own
	 * controls.
	 */
	private final List<TaskCallback> listeners;
	private final Composite parent;
	/**
	 * Null in read-only mode; cancel is also null unless a paid subscription existed when the
	 * panel was built.
	 */
	protected Link subscribeLink;
	protected Button cancel; 
	private Composite container;
	private StackLayout stackLayout;
	private final Composite stackPane;
	private Composite subscriptionInfoPane;
	private Composite noSubscriptionPane;

	/**
	 * Both stack panes are built up front and only switched later. updateView runs once before the
	 * model listener is added, so the first view needs no refresh.
	 */
	public SubscriptionPanel(final Composite parent, final SubscriptionInfo model, boolean readOnly) {
		this.parent = parent;
		this.model = model;
		this.readOnly = readOnly;
		listeners = new ArrayList<TaskCallback>();
		
		container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		container.setLayout(gl);
		
		// title
		Label title = WidgetFactory.createLabel(container, SWT.NONE);
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		title.setLayoutData(gd);
		title.setFont(FontRegistry.getInstance().getTitleFont());
		title.setText(Messages.getString("MyStoragePreferences.subscription"));
		
		//stack pane
		stackPane = new Composite(container, SWT.NONE);
		stackPane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		stackLayout = new StackLayout();
		stackPane.setLayout(stackLayout);
		
		subscriptionInfoPane = createSubscriptionInfo(stackPane);
		noSubscriptionPane = createNoSubscriptionPane(stackPane);
		
		//buttons pane
		buildActions(container);
		updateView();
		model.addListener(this);
		container.addDisposeListener(this);
	}
	
	protected Composite createSubscriptionInfo(Composite parent){
		return new SubscriptionInfoComposite(parent);
	}
	
	protected Composite createNoSubscriptionPane(Composite parent){
		Composite composite = createPlaceholder(parent);
		LabelFactory.createLabel(composite, 
				Messages.getString("StorageDetails.noSubscription"));
		return composite;
	}
	
	protected static final Composite createPlaceholder(Composite parent){
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		return composite;
	}
	
	
	/**
	 * Read-only mode creates no controls. The unsubscribe button depends on the subscription being
	 * paid at this moment and is not added or removed later.
	 */
	protected void buildActions(final Composite parent) {
		// this composite is needed to have correct horizontalIndent
		Composite actions = new Composite(parent, SWT.FILL);
		actions.setLayout(new GridLayout(1, false));
		GridData gd = new GridData(SWT.LEFT, SWT.FILL, false, true);
		actions.setLayoutData(gd);
		if (!readOnly) {
			if(model.hasSubscription() && model.isPaid()){
				cancel = WidgetFactory.createPlainButton(actions, SWT.PUSH);
				cancel.setText(Messages.getString("StorageDetails.unsubscribe"));
				gd = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
				gd.horizontalIndent = 20;
				cancel.setLayoutData(gd);
				cancel.setEnabled(model.isPaid());
				if(model.isPaid()){
					cancel.addSelectionListener(new UnsubscribeListener(this));
				}
			}
			subscribeLink = WidgetFactory.createLink(actions, SWT.NONE);
			subscribeLink.setVisible(true);
			subscribeLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			subscribeLink.addSelectionListener(new SubscribeLinkListener(this));
		}

		// Registered even in read-only mode, where both controls are null.
		addListener(new ProgressCallbacks(parent.getDisplay(), cancel, subscribeLink));
	}

	public SubscriptionPanel addListener(final TaskCallback listener) {
		listeners.add(listener);
		return this;
	}


	/**
	 * Cancels only after the user confirms; the listeners follow the task through model.cancel.
	 */
	final void confirmUnsubscribe() {
		if (FacadeApplication.getRootApp().confirm(parent, 
				Messages.getString("SubscriptionComposite.unsubscribe"), 
				Messages.getString("SubscriptionComposite.unsubscribe.confirm")))
			model.cancel(listeners);
	}

	@Override
	public void refresh() {
		// Queued with asyncExec, so it may be called from any thread and returns at once. Nothing
		// is queued once the parent is disposed.
		if (isAlive())
			parent.getDisplay().asyncExec(new SubscriptionRefreshTask(this));
	}
	
	protected final boolean isAlive(){
		return !parent.isDisposed(); 
	}


	/**
	 * Runs on the UI thread. It sets the link text, updates the detail pane when it is a
	 * SubscriptionInfoComposite, and puts the details on top when a subscription exists and the
	 * note otherwise. It then lays out the stack so the new top control appears.
	 */
	protected void updateView() {
		if(isAlive()){
			if (subscribeLink != null)
				subscribeLink.setText(model.getActionLabel());	
			if(subscriptionInfoPane != null && subscriptionInfoPane instanceof SubscriptionInfoComposite){
				((SubscriptionInfoComposite) subscriptionInfoPane).update(model);
			}
			stackLayout.topControl = model.hasSubscription() ? subscriptionInfoPane : noSubscriptionPane;
			stackPane.layout(); 
		}
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		model.removeListener(this);
		// Empties the list so no callback reaches the model after disposal.
		for(final Iterator<TaskCallback> i = listeners.iterator(); i.hasNext();) {
			i.next();
			i.remove();
		}
	}


}
