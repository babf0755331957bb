/*
 * Drives two page steps on OkHttp's callback thread and chooses the step from the text of the
 * requested url. For a getEmbed.php page, the iframe path is joined to the host taken from url and
 * passed back to DetailsActivity.requestStream with the same title data. For a getPlay.php page,
 * the redirect target is posted to the UI thread in a PlayerRunnable, which calls openStream with
 * the type "embed". A transport failure, a non-200 status, a missing match and any thrown
 * exception all report code 8 through DetailsActivity.handleLoadError.
 */
package com.torlaria.tv;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Two-step scraper. A getEmbed.php page yields an iframe path that is requested again, and a
 * getPlay.php page yields the redirect target that is opened.
 */
class PlayerCallback implements Callback {
        final DetailsActivity activity;
        final String language;
        final String mediaId;
        final String posterUrl;
        final String provider;
        final String referer;
        final String title;
        /**
         * The address that was fetched. Its text picks the step, and its host part is used to
         * build the next request.
         */
        final String url;

        /**
         * url comes third, between provider and mediaId. All the values are Strings, so an
         * argument in the wrong slot still compiles.
         */
        PlayerCallback(DetailsActivity activity, String provider, String url, String mediaId, String title, String posterUrl, String language, String referer) {
            this.activity = activity;
            this.provider = provider;
            this.url = url;
            this.mediaId = mediaId;
            this.title = title;
            this.posterUrl = posterUrl;
            this.language = language;
            this.referer = referer;
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) {
            try {
                // The body can be consumed only once, so it is read up front even on error status.
                String html = response.body().string();
                if (response.code() == 200) {
                    // For any other provider, or for a url that names neither page, a 200 reply
                    // ends here with no stream and no error.
                    if (this.provider.contains("get_warezcdn")) {
                        // This test runs before the getPlay.php one, so a url that contains both
                        // names is treated as the embed step.
                        if (this.url.contains("getEmbed.php")) {
                            // Unlike the pattern in EmbedCallback, this one accepts any quoted
                            // src, including a relative path.
                            Matcher matcher = Pattern.compile("<iframe[^>]+src=[\"']([^\"']+)[\"']").matcher(html);
                            if (matcher.find()) {
                                this.activity.requestStream("https://" + this.url.split("\\/")[2] + "/" + matcher.group(1), this.mediaId, this.title, this.posterUrl, this.provider, this.language, this.referer);
                            } else {
                                DetailsActivity.handleLoadError(this.activity, 8, "");
                            }
                        } else if (this.url.contains("getPlay.php")) {
                            // Picks the first quoted target assigned to window.location.href, with
                            // any spacing around "=".
                            Matcher matcher = Pattern.compile("window\\.location\\.href\\s*=\\s*['\"]([^'\"]+)['\"]").matcher(html);
                            if (matcher.find()) {
                                // Posted because this callback runs off the UI thread.
                                this.activity.runOnUiThread(new PlayerRunnable(this, matcher.group(1)));
                            } else {
                                DetailsActivity.handleLoadError(this.activity, 8, "");
                            }
                        }
                    }
                } else {
                    // Any status other than 200 counts as a load error, whatever the provider.
                    DetailsActivity.handleLoadError(this.activity, 8, "");
                }
            } catch (Exception e) {
                // Also reached when the body read or the host split throws.
                DetailsActivity.handleLoadError(this.activity, 8, "");
                e.printStackTrace();
            }
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException iOException) {
            DetailsActivity.handleLoadError(this.activity, 8, "");
            iOException.printStackTrace();
        }

        /**
         * Runs openStream on the UI thread with the redirect target found in a player page.
         */
        static class PlayerRunnable implements Runnable {
            final String path;
            /**
             * Gives run() the activity and the stored title data.
             */
            final PlayerCallback callback;

            PlayerRunnable(PlayerCallback callback, String path) {
                this.callback = callback;
                this.path = path;
            }

            @Override // java.lang.Runnable
            public void run() {
                // The path goes through unchanged, with the stream type fixed to "embed".
                callback.activity.openStream(this.path, callback.mediaId, callback.title, callback.posterUrl, "embed", callback.language, callback.referer);
            }
        }
    }
