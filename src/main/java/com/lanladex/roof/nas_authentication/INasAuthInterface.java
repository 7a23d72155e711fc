package com.lanladex.roof.nas_authentication;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import app.ui.CheckedResultFuture;

@Capability(value="com.lacie.nas_config.nas_authentication.v1")
public interface INasAuthInterface {
	
	/**
	 * Generates an authentication token without any parameters.
	 * The resulting token will be valid for the current machine, and user.
	 * 
	 * Can throw: UnknownUserException if the current user is not authenticated
	 * Note:
	 *  - the user is authenticated by invoking RIntLocboxOS.authenticate_user
	 * 
	 * @return {String}
	 */
    @Index(10)
	public String get_authentication_token() throws RoofException;

    /**
	 * Generates an authentication token without any parameters.
	 * The resulting token will be valid for the current machine, and user.
	 * 
	 * Can throw: UnknownUserException if the current user is not authenticated
	 * Note:
	 *  - the user is authenticated by invoking RIntLocboxOS.authenticate_user
	 * 
	 * @return {String}
	 */
    @Index(10)
	public CheckedResultFuture<String, RoofException> get_authentication_token_async();

    /**
	 * Revokes the provided token.
	 * 
	 * Can throw: UnknownUserException if the current user is not authenticated
	 * Note: Revoking a non-existing token has no effect.
	 * 
	 * @param {String} token
	 * @return {Void}
	 */
    @Index(11)
	public void invalidate_token(String token)
			throws RoofException;

    /**
	 * Revokes the provided token.
	 * 
	 * Can throw: UnknownUserException if the current user is not authenticated
	 * Note: Revoking a non-existing token has no effect.
	 * 
	 * @param {String} token
	 * @return {Void}
	 */
    @Index(11)
	public CheckedResultFuture<Void, RoofException> invalidate_token_async(String token);

    /**
	 * Returns the current user identity.
	 * 
	 * Can throw: UnknownTokenException if the current user is not authenticated.
	 * Note: the user is authenticated by invoking RIntLocboxOS.authenticate_user.
	 * 
	 * @return {SimpleUser}
	 */
    @Index(12)
	public SimpleUser mySelf() throws RoofException;

    /**
	 * Returns the current user identity.
	 * 
	 * Can throw: UnknownTokenException if the current user is not authenticated.
	 * Note: the user is authenticated by invoking RIntLocboxOS.authenticate_user.
	 * 
	 * @return {SimpleUser}
	 */
    @Index(12)
	public CheckedResultFuture<SimpleUser, RoofException> mySelf_async();

    /***
	 * Changes the given user password.
	 * 
	 * Can throw: UnknownTokenException if the current user is not authenticated.
	 * InvalidPasswordException if the old password does not match.
	 * UnknownUserException if the referenced user does not exist.
	 * 
	 * @param {Password} password
	 * @return {Void}
	 */
    @Index(13)
	public void change_password(Password password)
			throws RoofException;

    /***
	 * Changes the given user password.
	 * 
	 * Can throw: UnknownTokenException if the current user is not authenticated.
	 * InvalidPasswordException if the old password does not match.
	 * UnknownUserException if the referenced user does not exist.
	 * 
	 * @param {Password} password
	 * @return {Void}
	 */
    @Index(13)
	public CheckedResultFuture<Void, RoofException> change_password_async(Password password);

    /**
	 * Associate a Lanladex user login to a local [User].
	 * 
	 * This method has no effect if the User and the Lanladex user identified
	 * by [lanladex_login] belong to the same [Group], or if the LocBox
	 * owner Lanladex login is [lanladex_login].
	 * 
	 * Can throw: UnknownUserException if the user identified by [username] is unknown.
	 * UnknownLanladexUserException if the lanladex user login is unknown.
	 * CommunicationErrorException in case of communication trouble like:
	 *  - the Lanladex service is unreachable.
	 *  - the Lanladex service is not working properly.
	 * 
	 * @param {String} login
	 * @param {BWLanladexID} username
	 * @return {Void}
	 */
    @Index(14)
	public void associate_lanladex_account(String login, BWLanladexID username)
			throws RoofException;

    /**
	 * Associate a Lanladex user login to a local [User].
	 * 
	 * This method has no effect if the User and the Lanladex user identified
	 * by [lanladex_login] belong to the same [Group], or if the LocBox
	 * owner Lanladex login is [lanladex_login].
	 * 
	 * Can throw: UnknownUserException if the user identified by [username] is unknown.
	 * UnknownLanladexUserException if the lanladex user login is unknown.
	 * CommunicationErrorException in case of communication trouble like:
	 *  - the Lanladex service is unreachable.
	 *  - the Lanladex service is not working properly.
	 * 
	 * @param {String} login
	 * @param {BWLanladexID} username
	 * @return {Void}
	 */
    @Index(14)
	public CheckedResultFuture<Void, RoofException> associate_lanladex_account_async(String login, BWLanladexID username);

}
