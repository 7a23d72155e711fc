/*
 * Boolean property in an OptionsPage whose read value is always true, and whose parseValue returns
 * its input unchanged.
 */
package app.ui;

class FixedToggleProperty extends Property {
    final OptionsPage group;

    FixedToggleProperty(OptionsPage page, String name, int flags) {
        super(name, flags);
        this.group = page;
    }

    protected Boolean convert(Boolean value) {
        return value;
    }

    protected Boolean readValue2() {
        // Autoboxing turns the constant into Boolean.TRUE, so readValue yields that shared
        // instance.
        return true;
    }

    protected void writeValue(Boolean value) {
    }

    @Override
    protected void writeValue(Object obj) {
        writeValue((Boolean) obj);
    }

    @Override
    protected Object parseValue(Object obj) {
        return convert((Boolean) obj);
    }

    @Override
    protected Object readValue() {
        return readValue2();
    }
}
