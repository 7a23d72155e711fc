package app.ui;

/**
 * Stand-in for the services of the maker's billing server, which is not part of this project;
 * its voucher service redeems nothing.
 */
public class BillingServices {
	private final VoucherService voucherService = new VoucherService();

	public VoucherService getVoucherService() {
		return voucherService;
	}
}
