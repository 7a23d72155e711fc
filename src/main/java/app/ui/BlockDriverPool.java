/*
 * Routes each send to one of several drivers kept per data center. Drivers are created lazily by
 * the subclass's createDriver when a center is first used. The sends are final, so subclasses only
 * decide how a driver is built.
 */
package app.ui;

import java.util.EnumMap;
import java.util.Random;

public abstract class BlockDriverPool implements BlockDriver {

	/**
	 * The fixed seed makes the sequence of driver choices repeat from run to run.
	 */
	private static final Random random = new Random(13);
	private final EnumMap<DataCenter, BlockDriver[]> driversByType
		= new EnumMap<DataCenter, BlockDriver[]>(DataCenter.class);
	/**
	 * A single selector, created on first use, is shared by the drivers of every data center.
	 */
	private ChannelSelector driverExecutor;
	
	/**
	 * Synchronized so that concurrent first calls for a kind build only one driver array and one
	 * selector.
	 */
	private synchronized BlockDriver getDriver(DataCenter kind) {
		BlockDriver[] drivers = driversByType.get(kind);
		if (drivers == null) {
			// Three drivers per data center; for example, the first send for a new center builds
			// three and then picks one of them at random.
			int count = 3;
			drivers = new BlockDriver[count];
			if (driverExecutor == null) {
				driverExecutor = new ChannelSelector("Block driver");
			}
			for (int i = 0; i < drivers.length; i++)
				drivers[i] = createDriver(kind, driverExecutor);
			driversByType.put(kind, drivers);
		}
		// Each call picks independently among the kind's drivers, which spreads sends across them.
		return drivers[random.nextInt(drivers.length)];
	}

	protected abstract BlockDriver createDriver(DataCenter kind, Registrar driverExecutor);

	@Override
	public final void sendRequest(BlockRequestListener listener, DataId key, short offsets, ShortHash secondHash, DownloadPermission dp) {
		// The key's data center picks the driver group; the same pick applies to sendData.
		BlockDriver driver = getDriver(key.getCenter()); 
		driver.sendRequest(listener, key, offsets, secondHash, dp);
	}

	@Override
	public final void sendData(BlockResultListener listener, DataId key, byte blockNumber, Block block, UploadPermission up) {
		BlockDriver driver = getDriver(key.getCenter()); 
		driver.sendData(listener, key, blockNumber, block, up);
	}


}
