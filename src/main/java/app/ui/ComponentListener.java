/*
 * Callback that receives server address sets along with a long value.
 */
package app.ui;

import java.util.List;

public interface ComponentListener extends ByteSink {
	void onComponents(List<ServerAddressSet> addressSets, long value);
}
