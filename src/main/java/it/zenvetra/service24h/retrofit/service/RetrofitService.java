/*
 * Turns a Retrofit interface over the server into blocking methods that return the decoded body.
 * The constructor builds the interface once, using the shared Gson from GsonUtils, so bodies are
 * read with the same date format and Language adapter as the rest of the app. appInit and
 * getLastUpdate call fixed paths relative to the base URL; the other three call the URL they are
 * given. Every public method goes through execute. execute turns transport errors, unreadable
 * bodies and non-2xx statuses into ServiceException, so callers catch just one exception type.
 */
package it.zenvetra.service24h.retrofit.service;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.smartisutilities.GsonUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The app's server: blocking calls, each giving its body or throwing ServiceException.
 */
public class RetrofitService {

    interface Api {
        @GET("appInit")
        Call<Structure> appInit();

        @GET("lastUpdate")
        Call<Long> getLastUpdate();

        @GET
        Call<Dashboard> getDashboard(@Url String url);

        @GET
        Call<AdvOverlays> getAdvOverlays(@Url String url);

        @GET
        Call<AppTabs> getAppTabs(@Url String url);
    }

    private final Api api;

    /**
     * @param baseUrl the server's address, ending with "/"
     */
    public RetrofitService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance().gson))
                .build()
                .create(Api.class);
    }

    public Structure appInit() throws ServiceException {
        return execute(api.appInit());
    }

    public long getLastUpdate() throws ServiceException {
        return execute(api.getLastUpdate());
    }

    public Dashboard getDashboard(String url) throws ServiceException {
        return execute(api.getDashboard(url));
    }

    /**
     * May give null: the server has no overlays.
     */
    public AdvOverlays getAdvOverlays(String url) throws ServiceException {
        return execute(api.getAdvOverlays(url));
    }

    public AppTabs getAppTabs(String url) throws ServiceException {
        return execute(api.getAppTabs(url));
    }

    private static <T> T execute(Call<T> call) throws ServiceException {
        Response<T> response;
        try {
            response = call.execute();
        } catch (Exception e) {
            // no answer, or a body Gson could not read
            throw new ServiceException("Failed " + call.request().url(), e);
        }
        // A non-2xx status yields no body to return. It is reported with its code and the URL, as
        // in "HTTP 404 for …", with a null cause because nothing was thrown.
        if (!response.isSuccessful())
            throw new ServiceException("HTTP " + response.code() + " for " + call.request().url(), null);
        return response.body();
    }
}
