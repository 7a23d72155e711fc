/*
 * Empty DataSource subclass that RemoteFileSystem passes as the drop listener for moves.
 */
package app.ui;

class MoveTarget extends DataSource implements DataProvider {

}
