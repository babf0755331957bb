/*
 * Handles the reply to an embed page request on OkHttp's callback thread. When the status is 200
 * and the provider name contains "post_woovie", the first absolute iframe source in the HTML is
 * wrapped in an EmbedRunnable. That runnable is posted to the UI thread, where it calls
 * DetailsActivity.openStream with the stored title data and the type "embed". A transport failure,
 * any other status, a page without a match and any thrown exception all end in
 * DetailsActivity.handleLoadError with code 8, so the activity sees one error path.
 */
package com.torlaria.tv;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fetches an embed page and pulls the first http(s) iframe source out of its HTML.
 */
class EmbedCallback implements Callback {
        /**
         * Set once in the constructor. Only provider decides how the page is parsed; the other
         * values pass through to openStream untouched.
         */
        final DetailsActivity activity;
        final String language;
        final String mediaId;
        final String posterUrl;
        final String provider;
        final String referer;
        final String title;

        /**
         * All the values are Strings and come in a different order from openStream's parameters,
         * with provider second and referer last, so an argument in the wrong slot still compiles.
         */
        EmbedCallback(DetailsActivity activity, String provider, String mediaId, String title, String posterUrl, String language, String referer) {
            this.activity = activity;
            this.provider = provider;
            this.mediaId = mediaId;
            this.title = title;
            this.posterUrl = posterUrl;
            this.language = language;
            this.referer = referer;
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) {
            try {
                // The body is read before the status check and can only be read once. Any
                // exception lands in the catch below.
                String html = response.body().string();
                if (response.code() == 200) {
                    // This is a substring test, so any provider name that contains this text takes
                    // the iframe path.
                    if (this.provider.contains("post_woovie")) {
                        // Only absolute http or https sources match. Relative iframe paths fall
                        // through to the error branch.
                        Matcher matcher = Pattern.compile("<iframe[^>]+src=[\"'](https?[^\"']+)[\"']").matcher(html);
                        // find() stops at the first match, so a page with two iframes uses only
                        // the earlier source. group(1) holds the address without its quotes.
                        if (matcher.find()) {
                            // OkHttp calls back on a background thread, so opening the stream is
                            // posted to the UI thread.
                            this.activity.runOnUiThread(new EmbedRunnable(this, matcher.group(1)));
                            return;
                        } else {
                            DetailsActivity.handleLoadError(this.activity, 8, "");
                            return;
                        }
                    }
                    // A 200 response for any other provider ends here without an error or a
                    // stream.
                    return;
                }
                // Reached only for a status other than 200.
                DetailsActivity.handleLoadError(this.activity, 8, "");
            } catch (Exception e) {
                // Also covers a failed body read, because string() runs inside the try.
                DetailsActivity.handleLoadError(this.activity, 8, "");
                e.printStackTrace();
            }
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException iOException) {
            // Network-level failures report the same error code as bad responses.
            DetailsActivity.handleLoadError(this.activity, 8, "");
            iOException.printStackTrace();
        }

        /**
         * Posted to the UI thread because openStream must not run on the OkHttp callback thread.
         */
        static class EmbedRunnable implements Runnable {
            /**
             * Kept so run() can read the activity and the stored title data when the UI thread
             * gets to it.
             */
            final EmbedCallback callback;
            final String url;

            EmbedRunnable(EmbedCallback callback, String url) {
                this.callback = callback;
                this.url = url;
            }

            @Override // java.lang.Runnable
            public void run() {
                // Hands over the extracted iframe URL with the stream type fixed to "embed".
                callback.activity.openStream(this.url, callback.mediaId, callback.title, callback.posterUrl, "embed", callback.language, callback.referer);
            }
        }
    }
