package app.ui;

/**
 * Item type whose discount is fixed at 25.
 * 
 */
public class OrderedUpdate extends DiscountedItem {

    @Override
    public int getDiscount() {
        return 25;
    }

	@Override
	public short getType() {
		return 1709;
	}

}
