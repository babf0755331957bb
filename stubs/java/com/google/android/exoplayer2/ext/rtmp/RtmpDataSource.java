/*
 * open records the URI and reports the transfer as initializing before throwing, so getUri names
 * the failed stream until close clears it.
 */
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's RTMP extension (not served by the registry; the real one needs the
 * native librtmp): a data source that cannot open RTMP. open() fails with an IOException saying
 * RTMP is not available, which reaches the player as a playback error.
 */
public final class RtmpDataSource extends BaseDataSource {

    @Nullable
    private Uri uri;

    public RtmpDataSource() {
        super(/* isNetwork= */ true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        transferInitializing(dataSpec);
        throw new IOException("RTMP is not available in this build: cannot open " + dataSpec.uri);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        throw new IOException("RTMP is not available in this build");
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        uri = null;
    }

    /** Builds RtmpDataSource instances. */
    public static final class Factory implements DataSource.Factory {

        public Factory() {
        }

        @Override
        public RtmpDataSource createDataSource() {
            return new RtmpDataSource();
        }
    }
}
