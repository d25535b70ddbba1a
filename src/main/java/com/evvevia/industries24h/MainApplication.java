package com.evvevia.industries24h;

import android.app.Application;

import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.retrofit.service.RetrofitService;

/**
 * The application: it holds the server's service and gives the data startup stored.
 */
public class MainApplication extends Application {

    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    private static MainApplication application;
    /**
     * Built with the class, before onCreate; its Data reaches the cache through the static
     * application only when asked.
     */
    private static final Service service = new Service();

    private RetrofitService retrofitService;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static MainApplication getApplication() {
        return application;
    }

    public static Service getService() {
        return service;
    }

    /**
     * Built on first use and then kept; synchronized so two threads never build two services.
     */
    public synchronized RetrofitService getRetrofitService() {
        // the server's address is a setting; the system property "server.url" overrides it
        if (retrofitService == null)
            retrofitService = new RetrofitService(System.getProperty("server.url", getString(R.string.server_url)));
        return retrofitService;
    }

    public static class Service {

        private final Data data = new Data();

        public Data getData() {
            return data;
        }
    }

    /**
     * The structure and dashboard as startup stored them in the long-term cache.
     */
    public static class Data {

        /**
         * Each call reads the long-term cache again and needs onCreate to have run.
         */
        public Structure getStructure() {
            return CacheLongTerm.get(application).getStructure();
        }

        public Dashboard getDashboard() {
            return CacheLongTerm.get(application).getDashboard();
        }
    }
}
