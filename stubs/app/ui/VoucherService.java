package app.ui;

/**
 * Stand-in for the voucher service of the maker's billing server, which is not part of this
 * project. It redeems nothing: every voucher is answered as not redeemed, so the account stays
 * unpaid.
 */
public class VoucherService {

	/**
	 * Redeems the voucher for the entry with the given key; always refused here.
	 */
	public void redeem(ElementKey entry, ActivationCode voucher, VersionedKey key, AccessProvider signer)
			throws ChainedIOException, InterruptedException {
		throw refused(voucher);
	}

	/**
	 * Redeems the voucher for the entry; always refused here.
	 */
	public void redeem(ElementKey entry, ActivationCode voucher, AccessProvider signer)
			throws ChainedIOException, InterruptedException {
		throw refused(voucher);
	}

	private static ChainedIOException refused(ActivationCode voucher) {
		return new ChainedIOException("voucher " + voucher.toDisplayString()
				+ " not redeemed: no billing server is available", null);
	}
}
