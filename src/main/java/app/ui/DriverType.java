/*
 * Lists the kinds of installable driver, each with a readable description; only DLL is defined.
 */
package app.ui;

public enum DriverType {
    DLL("Windows Explorer Integration");

    private String description;

    private DriverType(String description) {
        this.description = description;
    }
}
