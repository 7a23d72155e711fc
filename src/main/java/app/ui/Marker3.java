/*
 * Empty package-private class; it declares no state or behavior.
 */
package app.ui;

class Marker3 {
}
