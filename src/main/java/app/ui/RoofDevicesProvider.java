/*
 * Item location for the MY_ROOF_DEVICES home section that builds a RoofDevicesNode for each
 * requested item key.
 */
package app.ui;

class RoofDevicesProvider extends ItemLocation {

    protected RoofDevicesProvider(String label) {
        super(label);
    }

    @Override
    public HomeSection getType() {
        return HomeSection.MY_ROOF_DEVICES;
    }

    @Override
    public AbstractFileItem createItem(ItemKey key) {
        return new RoofDevicesNode(key);
    }

}
