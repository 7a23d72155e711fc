/*
 * Pool whose drivers each talk to a block proxy, set up from the application info and the data
 * center's kind.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class BlockDriverFactory extends BlockDriverPool {
	private final IApplicationInfo appInfo;
	
	public BlockDriverFactory(IApplicationInfo appInfo) {
		this.appInfo = appInfo;
	}
	
	@Override
	protected BlockDriver createDriver(DataCenter kind, Registrar driverExecutor) {
		// Each pooled driver gets its own provider for the kind but shares the executor the pool
		// passes in.
		return new BlockProxyDriver(new BlockProxyProvider(appInfo, kind), driverExecutor);
	}

}
