package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Shows the connection state as a status image and text, and schedules an update whenever the
 * monitored state changes. Images are loaded lazily for each state ordinal and cached until
 * dispose. dispose releases them and unregisters the listener, so getStatusImage must not be
 * called after dispose.
 */
public class ConnectionStatusItem extends ConfigGroup implements ConnectionStateListener {
    private static final String[] statusImagePaths = {
            "statusbar/light_yellow.png",
            "statusbar/light_red.png",
            "statusbar/light_green.png",
    };
    private ImageRef[] statusImages = new ImageRef[4];
    private OnlineStatusMonitor connectionState = UserSession3.getCache();

    public ConnectionStatusItem() {
        super("");
        connectionState.addListener(this);
    }

    public Image getStatusImage() {
        ConnectionState currentState = connectionState.getState();
        int orinal = currentState.ordinal();
        // The state's ordinal indexes both statusImagePaths and the cache, so the path order must
        // follow the order of the ConnectionState constants.
        if (statusImages[orinal] == null) {
            statusImages[orinal] = new ResourceIcon(statusImagePaths[orinal]).obtain();
        }
        return statusImages[orinal].getImage();
    }

    public String getStatusText() {
        switch (connectionState.getState()) {
            case CONNECTING:
                return Messages.getString("StatusFacade.2");
            case ONLINE:
                return Messages.getString("StatusFacade.5");
            // Any state other than CONNECTING and ONLINE shares this text.
            default:
                return Messages.getString("StatusFacade.3");
        }
    }

    @Override
    public void onStateChanged(ConnectionState newState) {
        scheduleUpdate();
    }

    public void dispose() {
        for (ImageRef image : statusImages) {
            if (image != null) {
                image.dispose();
            }
        }
        statusImages = null;
        connectionState.removeListener(this);
    }
}
