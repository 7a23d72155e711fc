/*
 * Builds and registers a fixed set of console commands for the cache, paths, restart behaviour,
 * settings, the status server and transfer rates. Each command receives this registrar, and most
 * also get the shared AppContext3; the constructor does all the work, so creating the registrar is
 * what registers the commands.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class CommandRegistrar {

    public CommandRegistrar(CommandRegistry2 registry, IApplicationInfo appInfo, AppContext3 appContext, DialogPresenter sessionEvent) {
        // The client is assigned before any command is created, so every command built with this
        // registrar sees the session event.
        this.client = sessionEvent;
        registry.register(new ClearCacheCommand(this));
        // The usage text documents the "amount unit" form that CacheSizeCommand joins from its
        // first two arguments.
        registry.register(new CacheSizeCommand(this, "setCacheSize", "setCacheSize amount unit, eg setCacheSize 10 GB"));

        registry.register(new PathInfoCommand(this, "getPaths", appContext));
        registry.register(new RestartOnUpdateCommand(this, "setRestartOnUpdate", "setRestartOnUpdate true|false", appContext));

        // showSettings is the only command given the IApplicationInfo.
        registry.register(new SettingsCommand(this, "showSettings", appInfo, appContext));

        registry.register(new EnableStatusServerCommand(this, "enableStatusServer", appContext));
        registry.register(new DisableStatusServerCommand(this, "disableStatusServer", appContext));
        registry.register(new StatusServerAddressCommand(this, "getStatusServerAddress", appContext));

        registry.register(new SetOutrateCommand(this, "setOutrate", appContext));
        registry.register(new SetInrateCommand(this, "setInrate", appContext));
        registry.register(new LimitInrateCommand(this, "limitInrate", appContext));
        registry.register(new LimitOutrateCommand(this, "limitOutrate", appContext));
    }

    final DialogPresenter client;
}
