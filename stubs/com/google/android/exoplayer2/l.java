// Stand-in for ExoPlayer 2's LoadControl (minified as `l` in the build the app was written against); ExoPlayer is not served.
package com.google.android.exoplayer2;

public class l {
}
