package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Answers whether the program may restart into an update the loader has received. Until the
 * application facade is ready there is nothing to ask, which isInitialized reports.
 */
public class UpdateService {

    private static final UpdateService instance = new UpdateService();

    private final StatusListener2 delegate = new StatusListener2() {
        @Override
        public void setLabel(String label) {
        }

        @Override
        public boolean isEnabled() {
            return FacadeApplication.getInstance().canQuit();
        }

        @Override
        public boolean isVisible() {
            return SettingsHolder.getInstance().getConfig().getUpdateSettings().isRestartOnUpdate();
        }

        @Override
        public boolean isSelected() {
            return isStartable();
        }
    };

    public static UpdateService getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return FacadeApplication.isReady();
    }

    /**
     * The restart state the headless updater reports in place of the update dialog's controls.
     */
    public StatusListener2 getDelegate() {
        return delegate;
    }

    /**
     * A copy started with "noupdate" never restarts into a new build.
     */
    public boolean isStartable() {
        IApplicationInfo info = AppManager.getApplicationInfo();
        return info != null && info.getProperty(IApplicationInfo.NOUPDATE) == null;
    }
}
