package com.torlaria.tv;

/**
 * Runs openStream on the UI thread with the redirect target found in a player page.
 */
class DetailsActivity$PlayerCallback$PlayerRunnable implements Runnable {
        final String path;
        final DetailsActivity$PlayerCallback this$0;

        DetailsActivity$PlayerCallback$PlayerRunnable(DetailsActivity$PlayerCallback playerCallback, String str) {
            this.this$0 = playerCallback;
            this.path = str;
        }

        @Override // java.lang.Runnable
        public void run() {
            DetailsActivity$PlayerCallback this$0 = this.this$0;
            // The path goes through unchanged, with the stream type fixed to "embed".
            this$0.this$0.openStream(this.path, this$0.mediaId, this$0.title, this$0.posterUrl, "embed", this$0.language, this$0.referer);
        }
    }
