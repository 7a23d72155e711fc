/*
 * Builds the footer strip of the account wizard's welcome views in a two-column grid. The left
 * cell holds a help icon next to a link, and the right cell holds a bar of two fixed-width
 * buttons. No text or listeners are set here. Callers reach the link and buttons through the
 * getters to fill them in. When the footer is disposed, a listener that was given this footer and
 * the loaded icon runs.
 */
package com.lanladex.presentation.wizard.account.welcome;

import app.ui.ImageRef;
import app.ui.ResourceIcon;
import app.ui.WelcomeFooterDisposeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * A footer component for the welcome views of the account wizard.
 */
public class WelcomeFooter extends Composite {
	/**
	 * Left empty here; callers set its text and selection handling through getHelpLink.
	 */
	private Link helpLink;
	private Button firstButton;
	private Button secondButton;
	
	public WelcomeFooter(Composite parent, int style) {
		super(parent, style);
		// The first column is the help area and the second is the button bar. Only the help area
		// grabs extra width, so the buttons stay at the right edge.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 20;
		setLayout(layout);
		
		Composite helpComposite = new Composite(this, SWT.NONE);
		helpComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		helpComposite.setLayout(new GridLayout(2, false));
		
		// The icon is obtained once per footer and passed to the dispose listener below.
		ImageRef icon = new ResourceIcon("help.png").obtain();
		Label helpImage = new Label(helpComposite, SWT.NONE);
		helpImage.setImage(icon.getImage());
		helpImage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));		
		this.addDisposeListener(new WelcomeFooterDisposeListener(this, icon));
		
		helpLink = new Link(helpComposite, SWT.NONE);
		helpLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		
		Composite buttonBar = new Composite(this, SWT.NONE);
		buttonBar.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));
		buttonBar.setLayout(new GridLayout(2, false));
		
		// Each button gets its own GridData, because SWT layout data must not be shared between
		// controls. The 90-pixel width hint gives both buttons the same width.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.widthHint = 90;
		firstButton = new Button(buttonBar, SWT.NONE);
		firstButton.setLayoutData(gd);

		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.widthHint = 90;
		secondButton = new Button(buttonBar, SWT.NONE);
		secondButton.setLayoutData(gd);	
	}
	
	public Link getHelpLink() {
		return helpLink;
	}
	
	public Button getFirstButton() {
		return firstButton;
	}
	
	public Button getSecondButton() {
		return secondButton;
	}
	
	@Override
	protected void checkSubclass() {
		// Disable subclass check
	}
}
