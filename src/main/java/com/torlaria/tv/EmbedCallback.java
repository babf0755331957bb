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
        final DetailsActivity this$0;
        final String language;
        final String mediaId;
        final String posterUrl;
        final String provider;
        final String referer;
        final String title;

        EmbedCallback(DetailsActivity detailsActivity, String str, String str2, String str3, String str4, String str5, String str6) {
            this.this$0 = detailsActivity;
            this.provider = str;
            this.mediaId = str2;
            this.title = str3;
            this.posterUrl = str4;
            this.language = str5;
            this.referer = str6;
        }

        @Override // okhttp3.Callback
        public void onResponse(Call call, Response response) {
            try {
                // The body is read before the status check and can only be read once. Any
                // exception lands in the catch below.
                String html = response.body().string();
                if (response.code() == 200) {
                    if (this.provider.contains("post_woovie")) {
                        // Only absolute http or https sources match. Relative iframe paths fall
                        // through to the error branch.
                        Matcher matcher = Pattern.compile("<iframe[^>]+src=[\"'](https?[^\"']+)[\"']").matcher(html);
                        if (matcher.find()) {
                            // OkHttp calls back on a background thread, so opening the stream is
                            // posted to the UI thread.
                            this.this$0.runOnUiThread(new EmbedRunnable(this, matcher.group(1)));
                            return;
                        } else {
                            DetailsActivity.handleLoadError(this.this$0, 8, "");
                            return;
                        }
                    }
                    // A 200 response for any other provider ends here without an error or a
                    // stream.
                    return;
                }
                DetailsActivity.handleLoadError(this.this$0, 8, "");
            } catch (Exception e) {
                DetailsActivity.handleLoadError(this.this$0, 8, "");
                e.printStackTrace();
            }
        }

        @Override // okhttp3.Callback
        public void onFailure(Call call, IOException iOException) {
            // Network-level failures report the same error code as bad responses.
            DetailsActivity.handleLoadError(this.this$0, 8, "");
            iOException.printStackTrace();
        }

        /**
         * Posted to the UI thread because openStream must not run on the OkHttp callback thread.
         */
        static class EmbedRunnable implements Runnable {
            final EmbedCallback this$0;
            final String url;

            EmbedRunnable(EmbedCallback this$0, String str) {
                this.this$0 = this$0;
                this.url = str;
            }

            @Override // java.lang.Runnable
            public void run() {
                EmbedCallback this$0 = this.this$0;
                // Hands over the extracted iframe URL with the stream type fixed to "embed".
                this$0.this$0.openStream(this.url, this$0.mediaId, this$0.title, this$0.posterUrl, "embed", this$0.language, this$0.referer);
            }
        }
    }
