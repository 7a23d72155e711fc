/*
 * Address filter that accepts every data center key and never reports done, so the resolver reads
 * all entries.
 */
package app.ui;

class AcceptAllFilter3 implements AddressFilter {
    final ServerAddressResolver resolver;

    AcceptAllFilter3(ServerAddressResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean filter(String dcKey) {
        return true;
    }
}
