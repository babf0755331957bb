package com.torlaria.tv;

/**
 * Posted to the UI thread because openStream must not run on the OkHttp callback thread.
 */
class DetailsActivity$EmbedCallback$EmbedRunnable implements Runnable {
        final DetailsActivity$EmbedCallback this$0;
        final String url;

        DetailsActivity$EmbedCallback$EmbedRunnable(DetailsActivity$EmbedCallback this$0, String str) {
            this.this$0 = this$0;
            this.url = str;
        }

        @Override // java.lang.Runnable
        public void run() {
            DetailsActivity$EmbedCallback this$0 = this.this$0;
            // Hands over the extracted iframe URL with the stream type fixed to "embed".
            this$0.this$0.openStream(this.url, this$0.mediaId, this$0.title, this$0.posterUrl, "embed", this$0.language, this$0.referer);
        }
    }
