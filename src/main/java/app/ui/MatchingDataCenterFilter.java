/*
 * Address filter that accepts only the entry whose data center key equals the expected key. It
 * reports done after the first match so the resolver stops scanning, and a later group with the
 * same key is ignored.
 */
package app.ui;

class MatchingDataCenterFilter implements AddressFilter {
    private boolean done;
    final String expectedKey;
    final ServerAddressResolver resolver;

    MatchingDataCenterFilter(ServerAddressResolver resolver, String dcKey) {
        this.resolver = resolver;
        this.expectedKey = dcKey;
        this.done = false;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public boolean filter(String dcKey) {
        if (expectedKey.equals(dcKey)) {
            this.done = true;
            return true;
        }
        return false;
    }
}
