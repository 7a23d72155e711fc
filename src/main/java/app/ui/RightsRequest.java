/*
 * Contract between the access-rights dialog page and its model: it covers reading and changing the
 * public, private and secret-link state, listing candidates, and applying the changes with
 * process().
 */
package app.ui;

import java.util.HashSet;
import java.util.List;

public interface RightsRequest
{
  String getChangeAccessMessage();

  boolean isInherited();

  boolean canUseLink();

  boolean isEditable();

  void setPublic(boolean b);

  boolean isPublic();

  boolean isPrivate();

  void setPrivate(boolean b);

  List<AccessCandidate> getUsers();

  List<AccessCandidate> getOthers();

  List<AccessCandidate> getGroups();

  void process() throws UserException;

  String getTitleMessage();

  UserSelectionFacade createDialogPage();

  void reloadAccess();

  String getFolderName();

  EntryNode getFolder();

  /**
   * Returns whether any access remains after the link has been set.
   */
  boolean updateSecretLink(Password2 secretLink);

  EncryptedFolder getSharingInfo();

  Password2 getSecretLink();

  HashSet<KeyPair> getRestrictedEntries();

  HashSet<KeyPair> getAllowedEntries();
}
