/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): reads http(s) and
 * file URIs through URLConnection (sending the user agent), plain paths from disk and
 * content:// URIs through the ContentResolver.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String mUserAgent;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        mUserAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        // Files and content URIs are opened too, which ExoPlayer's HTTP data source does not read;
        // the transfer listener is never told.
        return (context, dataSpec) -> {
            Uri uri = dataSpec.uri;
            if (uri.getScheme() == null) {
                return new FileInputStream(uri.getPath());
            }
            if ("content".equals(uri.getScheme())) {
                InputStream in = context == null ? null : context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("Can not open " + uri);
                }
                return in;
            }
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", mUserAgent);
            return connection.getInputStream();
        };
    }
}
