/*
 * Receives device identifiers grouped in a two-dimensional array, together with their connection
 * states.
 */
package app.ui;

import com.lanladex.device.DeviceId;

public interface DeviceGroupListener extends ByteSink {

  void onDeviceGroups(DeviceId[][] identifiers, ConnectionState[] connections);

}
