// Stand-in for ExoPlayer 2's MediaSource (minified as `p`): the media's address; ExoPlayer is not served.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class p {
    public final Uri uri;

    public p(Uri uri) {
        this.uri = uri;
    }
}
