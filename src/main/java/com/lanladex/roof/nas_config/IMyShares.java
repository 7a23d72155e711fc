/*
 * Declares one capability operation at index 10 that fetches a list of ShareAccessThrough for a
 * ListInfo, in blocking and CheckedResultFuture forms.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.CheckedResultFuture;

@Capability(value="com.lacie.nas_config.MyShares.v1")
public interface IMyShares {

	@Index(10)
	public List<ShareAccessThrough> myShares(ListInfo listInfo) throws RoofException;

	@Index(10)
	public CheckedResultFuture<List<ShareAccessThrough>, RoofException> myShares_async(ListInfo listInfo);

}
