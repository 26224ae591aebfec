// Stand-in for ExoPlayer 2's DefaultTrackSelector under the minified member names the app calls:
// c() mapped track info (a() renderer count, b(i) track groups), b() parameters builder
// (a(i, auto), a(i, groups, override)), a(builder) applies it; ExoPlayer is not served.
package com.google.android.exoplayer2.trackselection;

import java.util.HashMap;
import java.util.Map;

public class DefaultTrackSelector {
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int track;

        public SelectionOverride(int groupIndex, int track) {
            this.groupIndex = groupIndex;
            this.track = track;
        }
    }

    public static final class MappedTrackInfo {
        private final int count;

        MappedTrackInfo(int count) {
            this.count = count;
        }

        public int a() {
            return count;
        }

        /** The renderer's track groups (their count). */
        public Object b(int renderer) {
            return 1;
        }
    }

    public static final class Parameters {
        final Map<Integer, SelectionOverride> overrides = new HashMap<>();

        /** Auto when true: the renderer's override goes and the player picks again; false keeps it. */
        public Parameters a(int renderer, boolean auto) {
            if (auto) {
                overrides.remove(renderer);
            }
            return this;
        }

        public Parameters a(int renderer, Object groups, SelectionOverride override) {
            overrides.put(renderer, override);
            return this;
        }
    }

    private Parameters parameters = new Parameters();
    private int rendererCount;

    /** Set by the player once its renderers exist. */
    public void init(int rendererCount) {
        this.rendererCount = rendererCount;
    }

    public MappedTrackInfo c() {
        return rendererCount > 0 ? new MappedTrackInfo(rendererCount) : null;
    }

    public Parameters b() {
        Parameters copy = new Parameters();
        copy.overrides.putAll(parameters.overrides);
        return copy;
    }

    public void a(Parameters parameters) {
        this.parameters = parameters;
    }

    /** The override chosen for a renderer, or null for adaptive selection. */
    public SelectionOverride getOverride(int renderer) {
        return parameters.overrides.get(renderer);
    }
}
