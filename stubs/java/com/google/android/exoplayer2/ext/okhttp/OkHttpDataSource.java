/*
 * Each setter forwards to one shared DefaultHttpDataSource.Factory and returns this Factory, so it
 * applies to every source created afterwards.
 */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for ExoPlayer's OkHttp extension (not served by the registry): its Factory takes the
 * app's OkHttp call factory and builds HTTP data sources with the user agent and the default
 * request headers set on it. The sources are ExoPlayer's own DefaultHttpDataSource, so streams are
 * fetched with the platform HTTP stack; the OkHttp client's settings (its DNS resolver, its
 * interceptors) do not apply to them.
 */
public final class OkHttpDataSource {

    private OkHttpDataSource() {
    }

    public static final class Factory implements HttpDataSource.Factory {

        /** Kept as given; the data sources built here do not go through it (see the class comment). */
        private final Call.Factory callFactory;
        private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        public Factory setUserAgent(String userAgent) {
            delegate.setUserAgent(userAgent);
            return this;
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            delegate.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }

        @Override
        public HttpDataSource createDataSource() {
            return delegate.createDataSource();
        }
    }
}
