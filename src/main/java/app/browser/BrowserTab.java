package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a web page in the user's browser as a browser tab: an ACTION_VIEW intent that carries the
 * public Custom Tabs extras, so a browser that supports them shows the page as a custom tab with the
 * options chosen in the Builder; any other browser simply opens the URL.
 */
public class BrowserTab {
    private final Intent intent;

    private BrowserTab(Intent intent) {
        this.intent = intent;
    }

    /** Opens the url in the browser; outside an Activity a new task is started. */
    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Builder {
        private boolean urlBarHiding;
        private boolean showTitle;
        private int shareState;
        private boolean downloadButton = true;
        private boolean bookmarksButton = true;

        public Builder setUrlBarHidingEnabled(boolean enabled) {
            urlBarHiding = enabled;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            showTitle = show;
            return this;
        }

        /** 0 = browser default, 1 = share button on, 2 = share button off. */
        public Builder setShareState(int state) {
            shareState = state;
            return this;
        }

        public Builder setDownloadButtonEnabled(boolean enabled) {
            downloadButton = enabled;
            return this;
        }

        public Builder setBookmarksButtonEnabled(boolean enabled) {
            bookmarksButton = enabled;
            return this;
        }

        public BrowserTab build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The session extra (even empty) marks the intent as a custom tab request.
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(session);
            intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", urlBarHiding);
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", showTitle ? 1 : 0);
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", shareState);
            intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", !downloadButton);
            intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", !bookmarksButton);
            return new BrowserTab(intent);
        }
    }
}
