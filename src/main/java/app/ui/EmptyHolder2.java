/*
 * Declares a package-private class with no members of its own.
 */
package app.ui;

class EmptyHolder2 {
}
