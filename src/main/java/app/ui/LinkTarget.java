/*
 * Link target kinds, each paired with a short type string returned by getType.
 */
package app.ui;

public enum LinkTarget {

    EXTERNAL("ext"), INTERNAL("int"), COMMAND("comm"), NAVIGATION("navi");

    LinkTarget(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    private final String type;
}
