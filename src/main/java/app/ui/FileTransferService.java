/*
 * Declares no methods, so implementing it adds no members.
 */
package app.ui;

public interface FileTransferService {
}
