/*
 * Declares the welcome-screen capability that the RPC layer addresses by its @Capability name.
 * Each operation comes as a blocking method, which returns a value or throws RoofException, and an
 * _async twin that returns a CheckedResultFuture. Both carry the same @Index method code, and each
 * of the codes 10 to 18 is used by exactly one such pair.
 */
package com.lanladex.roof.welcomexp;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import app.ui.CheckedResultFuture;

/**
 * welcome screen client capability interface.
 * 
 */
@Capability("com.lacie.nas_config.WelcomeXp.v2")
public interface IWelcomeXpInterface {
	@Index(10)
	public void set_admin(String user, Password password) throws RoofException;

	@Index(10)
	public CheckedResultFuture<Void, RoofException> set_admin_async(String user, Password password);

	@Index(11)
	public String get_admin_name() throws RoofException;

	@Index(11)
	public CheckedResultFuture<String, RoofException> get_admin_name_async();

	@Index(12)
	public boolean set_product_name(String name) throws RoofException;

	@Index(12)
	public CheckedResultFuture<Boolean, RoofException> set_product_name_async(String name);

	@Index(13)
	public String get_product_name() throws RoofException;

	@Index(13)
	public CheckedResultFuture<String, RoofException> get_product_name_async();

	@Index(14)
	public void set_welcome_done() throws RoofException;

	@Index(14)
	public CheckedResultFuture<Void, RoofException> set_welcome_done_async();

	@Index(15)
	public boolean get_welcome_done() throws RoofException;

	@Index(15)
	public CheckedResultFuture<Boolean, RoofException> get_welcome_done_async();

	@Index(16)
	public int welcome_status() throws RoofException;

	@Index(16)
	public CheckedResultFuture<Integer, RoofException> welcome_status_async();

	@Index(17)
	public String get_public_share_name() throws RoofException;

	@Index(17)
	public CheckedResultFuture<String, RoofException> get_public_share_name_async();

	@Index(18)
	public void set_public_share_name(String name) throws RoofException;

	@Index(18)
	public CheckedResultFuture<Void, RoofException> set_public_share_name_async(String name);

}
