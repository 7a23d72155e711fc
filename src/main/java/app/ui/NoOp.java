/*
 * Empty class with no members, fields or behavior.
 */
package app.ui;

class NoOp {
}
