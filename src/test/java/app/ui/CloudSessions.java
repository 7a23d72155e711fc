package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sessions of the program's users against the cloud stand-in, each opened as the program opens
 * one, with its own folder for its caches; the application the transfers run in is registered
 * with the first of them, and reads the added files' metadata as the program's does.
 */
class CloudSessions {
    private final File clientDir;
    private final List<UserSession> sessions = new ArrayList<UserSession>();
    private final List<UserSession2> opened = new ArrayList<UserSession2>();

    CloudSessions(File clientDir) {
        this.clientDir = clientDir;
    }

    /** The settings of a client whose folders lie in a folder of its own. */
    SettingsManager settings(String name) throws Exception {
        Release info = new Release();
        SettingsManager settings = new AppContext4(info, ClientPaths.create(info)).getConfig();
        File root = new File(clientDir, name);
        root.mkdirs();
        settings.getGeneralSettings().setPath(root.getPath());
        return settings;
    }

    PathProvider paths(SettingsManager settings) throws Exception {
        Release info = new Release();
        return new PathProvider(ClientPaths.create(info), settings, info);
    }

    Session2 login(String user, String password, String name) throws Exception {
        AppContext3 context = context(name, false);
        AppContext2 machine = machine(context);
        UserSession session = new UserSession(context, new StampGenerator(machine), machine, null,
                new LoginRequest(new Handle(user, false), password));
        sessions.add(session);
        Session2 model = new Session2(session.getAccount(), session);
        session.addSyncItem(model);
        model.getNodeSpace().refresh();
        return model;
    }

    /** The session the program's login opens (the one its window and sync work with). */
    UserSession2 open(String user, String password, String name) throws Exception {
        AppContext3 context = context(name, true);
        UserSession2 session = new UserSession2(context, new StampGenerator(machine(context)),
                new LoginRequest(new Handle(user, false), password));
        opened.add(session);
        return session;
    }

    private AppContext2 machine(AppContext3 context) throws Exception {
        return new AppContext2(context, context.getAppInfo());
    }

    /** The client's context; the first registers the application, the program's own when asked. */
    AppContext3 context(String name, boolean program) throws Exception {
        Release info = new Release();
        final SettingsManager settings = settings(name);
        final PathProvider paths = paths(settings);
        AppContext3 context = new AppContext3() {
            @Override
            public SettingsManager getConfig() {
                return settings;
            }

            @Override
            public PathProvider getSettings() {
                return paths;
            }

            @Override
            public void save() {
            }

            @Override
            public com.lanladex.loader2.service.IApplicationInfo getAppInfo() {
                return info;
            }
        };
        AppContext2 machine = new AppContext2(context, info);
        AppManager manager = AppManager.getInstance();
        synchronized (manager) {
            try {
                AppManager.getApplication();
            } catch (LinkedRuntimeException none) {
                if (program)
                    UserSession3.create((pair, content, e) -> { }, context, info, false);
                else
                    manager.registerApp(new DomainApplication((pair, content, e) -> { }, context, info, machine) {
                    });
            }
            ((DomainApplication) AppManager.getApplication()).setMetadataFactory2(new ThumbnailFactory());
        }
        return context;
    }

    /** Ends the session as quitting the program does, so its folder serves the user's next login. */
    void logout(Session2 model) throws InterruptedException {
        UserSession session = (UserSession) model.getSession();
        sessions.remove(session);
        session.dispose(true);
        // its transaction thread closes the pending store, and frees the folder, as it ends
        session.getWaiter().join(10000);
    }

    /** Ends the program's session as quitting the program does. */
    void close(UserSession2 session) {
        opened.remove(session);
        session.dispose(true);
    }

    void dispose() {
        for (UserSession2 session : opened)
            session.dispose(true);
        for (UserSession session : sessions)
            session.dispose(true);
    }
}
