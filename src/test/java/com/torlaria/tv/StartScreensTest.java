/*
 * Opens the intro, terms and web view screens directly, the way the start path would after storing
 * its configuration. setUp writes the stub's configuration to the local database with
 * Config.store, and the screens read their texts and URLs from that stored row rather than from
 * the network. Robolectric's WebView shadow records the last loaded URL, so page loads are checked
 * through it. Navigation is checked through the next started intent.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubBackend;
import testing.Backend;
import testing.Host;
import testing.Config;

/** The screens the start path opens with the stored configuration: intro, terms and the web page. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private StubBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        backend = Backend.start();
        // This must run after Backend.start, because it reads the configuration from the stub's
        // catalog.
        Config.store(backend.store);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theIntroShowsTheConfiguredTextsAndItsButtonsOpenLoginAndSignUp() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The expected strings are the intro title and subtitle set in the stub's catalog.
        assertEquals("Filmes, séries e TV ao vivo", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Assista onde quiser.", ((TextView) intro.findViewById(R.id.tv_sub_title)).getText().toString());

        intro.findViewById(R.id.cv_login).performClick();
        // Each click's intent is taken off the queue, so the next check sees only the sign-up
        // intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro.findViewById(R.id.cv_signup).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIntroOpensWithoutConfiguredImages() {
        // This edits the stub's catalog object, so the change reaches the screen only after the
        // configuration is stored again.
        com.google.gson.JsonObject appConfig = backend.store.catalog.getAsJsonObject("config").getAsJsonObject("app_config");
        appConfig.remove("intro_image_portrait");
        appConfig.remove("intro_image_landscape");
        // Config.store clears the earlier row first, so the screen sees only the configuration
        // without the image keys.
        Config.store(backend.store);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("Filmes, séries e TV ao vivo", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void termsLoadTheUrlGivenFollowIntentLinksToTheirFallbackAndOpenTheUrlInABrowser() {
        Intent intent = new Intent(context, TermsActivity.class).putExtra("url", "http://127.0.0.1/privacy").putExtra("title", "Privacidade");
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        WebView web = terms.findViewById(R.id.web_view_1);
        assertEquals("Privacidade", terms.getSupportActionBar().getTitle());
        assertEquals("http://127.0.0.1/privacy", shadowOf(web).getLastLoadedUrl());

        // Calls the WebViewClient the activity installed. The intent URI's browser_fallback_url is
        // URL-encoded, and the screen loads its decoded form.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://x#Intent;scheme=https;S.browser_fallback_url=http%3A%2F%2F127.0.0.1%2Fpage;end");
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
        // a fallback that is no web address is not loaded
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://x#Intent;scheme=https;S.browser_fallback_url=file%3A%2F%2F%2Fsdcard%2Fpage.html;end");
        // The last loaded URL is still the earlier page.
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());

        // Opening in the browser uses the URL the screen was started with, not the page the web
        // view later moved to.
        shadowOf(terms).clickMenuItem(R.id.action_open);
        Intent browser = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/privacy", browser.getDataString());
    }

    @Test
    public void termsWithoutAUrlLoadTheConfiguredTermsPageAndOpenItInABrowser() {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        // With no extras, the screen falls back to the title "Termos" and the terms URL from the
        // stored configuration.
        assertEquals("Termos", terms.getSupportActionBar().getTitle());
        assertEquals("http://127.0.0.1/terms", shadowOf((WebView) terms.findViewById(R.id.web_view_1)).getLastLoadedUrl());
        shadowOf(terms).clickMenuItem(R.id.action_open);
        assertEquals("http://127.0.0.1/terms", shadowOf(terms).getNextStartedActivity().getDataString());
    }

    @Test
    public void theWebPageLoadsItsUrl() {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", "http://127.0.0.1/support");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/support", shadowOf((WebView) page.findViewById(R.id.web_view_1)).getLastLoadedUrl());
    }
}
