package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidFuture2 extends AbstractIndex implements StartListener {
	public VoidFuture2() {
	}

	public Void awaitVoid(int timeoutMillis) throws TimeoutException, FailureMessage, ClientStatusPacket, CompanyNameTakenException, ContextErrorException, GroupsLimitExceededException, CompanyQueryResponse, CompanyAlreadyRedeemedCodeException {
		try {
			return (Void) super.awaitResult(timeoutMillis);
		} catch (ContextErrorException e) {
			throw e;
		} catch (CompanyQueryResponse e) {
			throw e;
		} catch (ClientStatusPacket e) {
			throw e;
		} catch (FailureMessage e) {
			throw e;
		} catch (GroupsLimitExceededException e) {
			throw e;
		} catch (CompanyNameTakenException e) {
			throw e;
		} catch (CompanyAlreadyRedeemedCodeException e) {
			throw e;
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onStart() {
		super.complete();
	}

	/**
	 * Routes the generic wait through awaitVoid so the same error handling applies.
	 */
	@Override
	public Object awaitResult(int timeoutMillis) throws TimeoutException, FailureMessage, ClientStatusPacket, CompanyNameTakenException, ContextErrorException, GroupsLimitExceededException, CompanyQueryResponse, CompanyAlreadyRedeemedCodeException {
		return this.awaitVoid(timeoutMillis);
	}
}
