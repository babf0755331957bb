/*
 * Every call builds a new Retrofit and a new OkHttpClient and reads both preference files at that
 * moment, so a change to the server switch or to the DNS choice applies to the next client without
 * a restart. getInstance and getRetrofit only forward to getClient.
 */
package network;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlaria.tv.AppConfig;

import java.util.concurrent.TimeUnit;

import app.util.DnsProvider;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the app's backend: AppConfig.apiServerUrl, or apiServerAlternative while
 * "settings"/alternative is on, with the DNS-over-HTTPS resolver chosen in the settings ("push"/dns_id).
 */
public class ApiClient {
    public static Retrofit getClient(Context context) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(context))
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getInstance(Context context) {
        return getClient(context);
    }

    public static Retrofit getRetrofit(Context context) {
        return getClient(context);
    }

    public static OkHttpClient getOkHttpClient(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // A missing dns_id reads as 0, and the provider receives it as the string "0".
        int dnsId = context.getSharedPreferences("push", Context.MODE_PRIVATE).getInt("dns_id", 0);
        Dns dns = new DnsProvider().createProvider(client, String.valueOf(dnsId));
        // A null provider result keeps the system resolver. Otherwise newBuilder reuses the first
        // client's timeouts and pools and replaces only the resolver.
        return dns == null ? client : client.newBuilder().dns(dns).build();
    }

    static String baseUrl(Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String url = settings.getBoolean("alternative", false) ? AppConfig.apiServerAlternative : AppConfig.apiServerUrl;
        return url.endsWith("/") ? url : url + "/";
    }
}
