/*
 * Client-side proxy for share operations. Each synchronous method hands an integer index and its
 * arguments to callMethod and casts the returned Object, while each _async twin passes the same
 * index and arguments to callMethodAsync and returns the future as is. The index links this class
 * to SharingInterfaceJNI, where the @Index annotation on a pair of native methods carries the same
 * number, so the two files must change together. Indices 11 to 19 are used here, one per
 * operation.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class SharingInterface extends MyShares implements ISharingInterface {
	/**
	 * Extends the inherited method list rather than replacing it, so whatever super.getMethods()
	 * returned stays in the list ahead of the SharingInterfaceJNI natives.
	 */
	protected ArrayList<java.lang.reflect.Method> getMethods() {
		ArrayList<java.lang.reflect.Method> methods = super.getMethods();
        methods.addAll(findNativeMethods(SharingInterfaceJNI.class));
        return methods;
	}
	protected Class<? extends AbstractInterfaceJNI> getJNIClass () {
		return SharingInterfaceJNI.class;
	}

	public Share add_share(Share share) throws RoofException
	{
		// Index 11 pairs with add_share_native; a result of any other type fails the cast with
		// ClassCastException.
		return (Share)callMethod(11, share);
	}

	public CheckedResultFuture<Share,RoofException> add_share_async(Share share)
	{
		return callMethodAsync(11,  share);
	}


	public void remove_share(int share_id) throws RoofException
	{
		callMethod(12, share_id);
	}

	public CheckedResultFuture<Void,RoofException> remove_share_async(int share_id)
	{
		return callMethodAsync(12,  share_id);
	}


	public List<Share> list(int limit, int offset) throws RoofException
	{
		return (List<Share>)callMethod(13, limit, offset);
	}

	public CheckedResultFuture<List<Share>,RoofException> list_async(int limit, int offset)
	{
		return callMethodAsync(13,  limit, offset);
	}


	public int nb_shares() throws RoofException
	{
		// Unboxing the Integer means a null result from callMethod would throw
		// NullPointerException rather than yield 0.
		return (Integer)callMethod(14);
	}

	public CheckedResultFuture<Integer,RoofException> nb_shares_async()
	{
		return callMethodAsync(14 );
	}


	public List<Share> list_with_search(ListInfo list_info) throws RoofException
	{
		return (List<Share>)callMethod(15, list_info);
	}

	public CheckedResultFuture<List<Share>,RoofException> list_with_search_async(ListInfo list_info)
	{
		return callMethodAsync(15,  list_info);
	}


	public int nb_shares_with_search(ListInfo list_info) throws RoofException
	{
		return (Integer)callMethod(16, list_info);
	}

	public CheckedResultFuture<Integer,RoofException> nb_shares_with_search_async(ListInfo list_info)
	{
		return callMethodAsync(16,  list_info);
	}


	public boolean is_share_name_available(String share_name) throws RoofException
	{
		return (Boolean)callMethod(17, share_name);
	}

	public CheckedResultFuture<Boolean,RoofException> is_share_name_available_async(String share_name)
	{
		return callMethodAsync(17,  share_name);
	}


	public Share get_share_by_name(String share_name) throws RoofException
	{
		return (Share)callMethod(18, share_name);
	}

	public CheckedResultFuture<Share,RoofException> get_share_by_name_async(String share_name)
	{
		return callMethodAsync(18,  share_name);
	}


	public Share modify_share(int share_id, Share share) throws RoofException
	{
		return (Share)callMethod(19, share_id, share);
	}

	public CheckedResultFuture<Share,RoofException> modify_share_async(int share_id, Share share)
	{
		return callMethodAsync(19,  share_id, share);
	}
}
