/*
 * Exception that gathers several ElementExceptions. The first one supplies its element and cause
 * and is also the first entry in the list. The message shows the count, then each contained
 * exception on its own tab-indented line. Attachments are stored but not read within this class,
 * and getType throws, so a group cannot be serialized.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class ElementGroup extends ElementException {
    private final ArrayList<ElementException> elements = new ArrayList();
    private final ArrayList<Element2> attachments = new ArrayList<>();

    public ElementGroup(ElementException e) {
        super(e.getElement(), e);
        this.addElement(e);
    }

    public void addElement(ElementException e) {
        // Groups may not nest; this is checked only when assertions are enabled.
        assert !(e instanceof ElementGroup);

        this.elements.add(e);
    }

    @Override
    public String getMessage() {
        return this.toString();
    }

    @Override
    public String toString() {
        String s = Messages.getString("Error.MultipleElementException.ContainingOthers", new Object[]{ElementGroup.class.getName(), this.elements.size()});

        ElementException e;
        // The update step appends each entry after the header. For example, two entries give the
        // header, then "\n\t" and the first, then "\n\t" and the second.
        for(Iterator iterator = this.elements.iterator(); iterator.hasNext(); s = s + "\n\t" + e.toString()) {
            e = (ElementException)iterator.next();
        }

        return s;
    }

    public void addAttachments(ArrayList<? extends Element2> attachments) {
        this.attachments.addAll(attachments);
    }

    @Override
    public short getType() {
        throw new RuntimeException("Serialization methods not implemented");
    }
}
