/*
 * Empty package-private class that has no members or behavior.
 */
package app.ui;

class LogLevelSwitchMap {
}
