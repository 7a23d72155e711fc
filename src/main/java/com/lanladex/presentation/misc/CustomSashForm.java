/*
 * A SashForm subclass whose constructor passes parent and style straight to SashForm and adds no
 * behaviour.
 */
package com.lanladex.presentation.misc;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomSashForm extends SashForm {
    private static final Logger log = LoggerFactory.getLogger(CustomSashForm.class);

    public CustomSashForm(Composite parent, int style) {
        super(parent, style);
    }
}
