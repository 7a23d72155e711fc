package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.util.ArrayList;
import java.util.List;

import app.ui.CheckedResultFuture;

public class SharingInterface extends MyShares implements ISharingInterface {
	/**
	 * Extends the inherited method list rather than replacing it, so the MyShares calls keep
	 * resolving; dropping the super call would lose every index below 11.
	 */
	protected ArrayList<java.lang.reflect.Method> getMethods() {
		ArrayList<java.lang.reflect.Method> methods = super.getMethods();
        methods.addAll(findNativeMethods(SharingInterfaceJNI.class));
        return methods;
	}
	protected Class<? extends AbstractInterfaceJNI> getJNIClass () {
		return SharingInterfaceJNI.class;
	}

	public Share add_share(Share arg0) throws RoofException
	{
		return (Share)callMethod(11, arg0);
	}

	/**
	 * Uses the same index as the blocking call, so the sync and async variants of one operation
	 * always hit the same native entry.
	 */
	public CheckedResultFuture<Share,RoofException> add_share_async(Share arg0)
	{
		return callMethodAsync(11,  arg0);
	}


	public void remove_share(int arg0) throws RoofException
	{
		callMethod(12, arg0);
	}

	public CheckedResultFuture<Void,RoofException> remove_share_async(int arg0)
	{
		return callMethodAsync(12,  arg0);
	}


	/**
	 * Returns an unchecked cast of whatever the native call produced; a wrong element type fails
	 * only when an item is read, not here.
	 */
	public List<Share> list(int arg0, int arg1) throws RoofException
	{
		return (List<Share>)callMethod(13, arg0, arg1);
	}

	public CheckedResultFuture<List<Share>,RoofException> list_async(int arg0, int arg1)
	{
		return callMethodAsync(13,  arg0, arg1);
	}


	/**
	 * Unboxing the result throws NullPointerException if the native side returns null instead of a
	 * count.
	 */
	public int nb_shares() throws RoofException
	{
		return (Integer)callMethod(14);
	}

	public CheckedResultFuture<Integer,RoofException> nb_shares_async()
	{
		return callMethodAsync(14 );
	}


	public List<Share> list_with_search(ListInfo arg0) throws RoofException
	{
		return (List<Share>)callMethod(15, arg0);
	}

	public CheckedResultFuture<List<Share>,RoofException> list_with_search_async(ListInfo arg0)
	{
		return callMethodAsync(15,  arg0);
	}


	public int nb_shares_with_search(ListInfo arg0) throws RoofException
	{
		return (Integer)callMethod(16, arg0);
	}

	public CheckedResultFuture<Integer,RoofException> nb_shares_with_search_async(ListInfo arg0)
	{
		return callMethodAsync(16,  arg0);
	}


	public boolean is_share_name_available(String arg0) throws RoofException
	{
		return (Boolean)callMethod(17, arg0);
	}

	public CheckedResultFuture<Boolean,RoofException> is_share_name_available_async(String arg0)
	{
		return callMethodAsync(17,  arg0);
	}


	public Share get_share_by_name(String arg0) throws RoofException
	{
		return (Share)callMethod(18, arg0);
	}

	public CheckedResultFuture<Share,RoofException> get_share_by_name_async(String arg0)
	{
		return callMethodAsync(18,  arg0);
	}


	public Share modify_share(int arg0, Share arg1) throws RoofException
	{
		return (Share)callMethod(19, arg0, arg1);
	}

	public CheckedResultFuture<Share,RoofException> modify_share_async(int arg0, Share arg1)
	{
		return callMethodAsync(19,  arg0, arg1);
	}
}
