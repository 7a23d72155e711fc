package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.CheckedResultFuture;

/**
 * Interface to create and delete shares.
 */
@Capability("com.lacie.nas_config.Sharing.v1")
public interface ISharingInterface extends IMyShares {
  /**
   * Add a new share.
   *
   * @param share to add.
   */
  @Index(11)
  public Share add_share(Share share) throws RoofException;

  /**
   * Shares index 11 with add_share, so both calls reach the same remote method; the index must
   * stay paired.
   */
  @Index(11)
  public CheckedResultFuture<Share, RoofException> add_share_async(Share share);

  /**
   * Remove an existing share.
   *
   * @param share_id of the share to remove.
   */
  @Index(12)
  public void remove_share(int share_id) throws RoofException;

  /**
   * Same index as remove_share; the future completes with no value once the share is removed.
   */
  @Index(12)
  public CheckedResultFuture<Void, RoofException> remove_share_async(int share_id);

  /**
   * Lists the shares.
   *
   * @param limit  Maximum number of shares to be included in the returned list
   * @param offset Positive integer for starting point of returned list
   */
  @Index(13)
  public List<Share> list(int limit, int offset) throws RoofException;

  /**
   * Paired with list by index 13; limit and offset are passed through unchanged.
   */
  @Index(13)
  public CheckedResultFuture<List<Share>, RoofException> list_async(int limit, int offset);

  /**
   * Retrieves the number of shares on the system.
   */
  @Index(14)
  public int nb_shares() throws RoofException;

  /**
   * Paired with nb_shares by index 14; the count arrives boxed as an Integer.
   */
  @Index(14)
  public CheckedResultFuture<Integer, RoofException> nb_shares_async();

  /**
   * @param list_info Search and order by criteria.
   */
  @Index(15)
  public List<Share> list_with_search(ListInfo list_info) throws RoofException;

  /**
   * Paired with list_with_search by index 15.
   */
  @Index(15)
  public CheckedResultFuture<List<Share>, RoofException> list_with_search_async(ListInfo list_info);

  /**
   * @param list_info Search criteria.
   */
  @Index(16)
  public int nb_shares_with_search(ListInfo list_info) throws RoofException;

  /**
   * Paired with nb_shares_with_search by index 16; pass the same ListInfo as the matching list
   * call so the count agrees with it.
   */
  @Index(16)
  public CheckedResultFuture<Integer, RoofException> nb_shares_with_search_async(ListInfo list_info);

  /**
   * Index 17 follows the inherited IMyShares call at index 10, so indexes 11 to 19 here must not
   * reuse 10.
   */
  @Index(17)
  public boolean is_share_name_available(String share_name) throws RoofException;

  @Index(17)
  public CheckedResultFuture<Boolean, RoofException> is_share_name_available_async(String share_name);

  @Index(18)
  public Share get_share_by_name(String share_name) throws RoofException;

  @Index(18)
  public CheckedResultFuture<Share, RoofException> get_share_by_name_async(String share_name);

  /**
   * Takes the id apart from the share, so the id field inside share is not what selects the
   * target.
   */
  @Index(19)
  public Share modify_share(int share_id, Share share) throws RoofException;

  @Index(19)
  public CheckedResultFuture<Share, RoofException> modify_share_async(int share_id, Share share);
}
