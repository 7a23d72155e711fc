/*
 * Holds the service context and application info of an application. Its constructor registers the
 * core record types and two handlers with the shared handler registry.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class CommonApplication {

    protected CommonApplication(AppContext3 service, IApplicationInfo applicationInfo) {
        assert applicationInfo != null;
        this.applicationInfo = applicationInfo;
        this.service = service;
        // These registrations run on every construction, so each new instance adds another primary
        // and secondary handler to the singleton registry.
        CoreRecordFactory.register();
        DefaultHandlerRegistry.getInstance().add(new PrimaryHandler());
        DefaultHandlerRegistry.getInstance().add(new SecondaryHandler());
    }

    public AppContext3 getService() {
        return service;
    }

    public IApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    @Override
    public String toString() {
        return "Common Application " + getApplicationInfo();
    }

    private final AppContext3 service;
    private final IApplicationInfo applicationInfo;
}
