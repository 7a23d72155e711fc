/*
 * Empty public class with no fields or methods declared.
 */
package app.ui;

public class SpareHolder {
}
