/*
 * Sends a fetchConfig request through ApiClient's Retrofit client to the stub backend and checks
 * the three outcomes: a decrypted success reply, an error envelope and a refused connection. The
 * callback writes its outcome into the two AtomicReference fields, and fetchConfig waits until
 * either one is set. Backend makes the runtime report Android's VM name, so Retrofit delivers the
 * callbacks on the main looper, which await idles.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import api.ApiService;
import app.config.RemoteConfig;
import app.model2.ApiResponse;
import app.util.AesResult;

import com.google.gson.Gson;
import com.torlaria.tv.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.StubBackend;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubBackend backend;
    /**
     * JUnit creates a new instance for each test method, so both references start empty in every
     * test.
     */
    private final AtomicReference<Response<ApiResponse>> response = new AtomicReference<>();
    private final AtomicReference<Throwable> failure = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void fetchConfig(String apiKey, String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiService service = ApiClient.getClient(context).create(ApiService.class);
        // The JSON is encrypted with AppConfig.ivKey, as the app sends it, while the API key
        // travels as its own parameter.
        service.fetchConfig(apiKey, AesResult.encrypt(AppConfig.ivKey, json).getText()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> r) {
                response.set(r);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                failure.set(t);
            }
        });
        // Returns once either callback has run. If neither arrives, await fails after 15 seconds.
        Backend.await(() -> response.get() != null || failure.get() != null);
    }

    @Test
    public void requestReachesTheStubAndItsDecryptedReplyReadsBack() throws Exception {
        fetchConfig(AppConfig.apiKey, new JSONObject().put("package_name", "com.torlaria.tv").put("version_code", 136).toString());

        assertNull(failure.get());
        assertEquals(200, response.get().code());
        ApiResponse body = response.get().body();
        assertEquals("success", body.getStatus());
        // The reply's data field is encrypted with the same key and must be decrypted before Gson
        // parses it.
        AesResult plain = AesResult.decrypt(AppConfig.ivKey, body.getData());
        RemoteConfig config = new Gson().fromJson(plain.getText(), RemoteConfig.class);
        assertEquals("136", config.getApkVersionInfo().getVersionCode());
        assertNotNull(config.getAppConfig().getTermsUrl());
    }

    @Test
    public void errorEnvelopeReachesOnResponse() throws Exception {
        // A wrong key is answered with an error envelope rather than a transport failure, so it
        // arrives in onResponse.
        fetchConfig("wrong-key", "{\"package_name\":\"com.torlaria.tv\"}");

        assertEquals("error", response.get().body().getStatus());
        assertEquals("Chave de API inválida", response.get().body().getMessage());
        assertNull(response.get().body().getData());
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        backend.stop();
        fetchConfig(AppConfig.apiKey, "{}");

        assertNull(response.get());
        assertTrue(failure.get() instanceof java.io.IOException);
        // The backend restarts so that tearDown's stop finds one running.
        backend = Backend.start();
    }
}
