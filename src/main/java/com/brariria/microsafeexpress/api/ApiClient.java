package com.brariria.microsafeexpress.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The courier server's API, on the BASE_URL of strings.xml.
 */
public class ApiClient {

    private static final String BASE_URL = "https://pickup.example/acmeapi/";

    public interface ApiService {
        // The shipment summary, the TRACKING_URL of strings.xml
        @GET("Tracking/Summary")
        Call<JsonObject> trackShipment(@Query("AWBNo") String docketId);
    }

    public static ApiService getService() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach the activity on the main thread, on any host
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(ApiService.class);
    }
}
