// Stands in for android-maps-utils' ClusterManager (see ClusterItem): groups the items that lie within
// 64 dp of each other on the map's projection at the current zoom, and hands the groups to the
// renderer; it answers the map's marker clicks for the items and clusters it drew.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    private final GoogleMap map;
    private final float distance;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterClickListener<T> clusterClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        distance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    /** Groups the items anew and redraws them. */
    public void cluster() {
        if (map == null) return;
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Point a = map.getProjection().toScreenLocation(first.getPosition());
            List<T> group = new ArrayList<>();
            group.add(first);
            for (int i = 0; i < left.size(); i++) {
                Point b = map.getProjection().toScreenLocation(left.get(i).getPosition());
                if (Math.hypot(a.x - b.x, a.y - b.y) <= distance) group.add(left.remove(i--));
            }
            clusters.add(new StaticCluster<>(group));
        }
        if (renderer != null) renderer.onClustersChanged(clusters);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (renderer == null) return false;
        T item = renderer.getClusterItem(marker);
        if (item != null) return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;

        StaticCluster(List<T> items) {
            this.items = items;
        }

        public LatLng getPosition() {
            double lat = 0, lng = 0;
            for (T t : items) {
                lat += t.getPosition().latitude;
                lng += t.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lng / items.size());
        }

        public Collection<T> getItems() {
            return items;
        }

        public int getSize() {
            return items.size();
        }
    }
}
