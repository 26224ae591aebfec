// Stands in for android-maps-utils' DefaultClusterRenderer (see ClusterItem): puts one marker per
// cluster that should render as one, else one per item, each made through the before-rendered hooks.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Cluster<T>, Marker> clusterMarkers = new HashMap<>();
    private final Map<T, Marker> itemMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= 4;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker m : clusterMarkers.values()) m.remove();
        for (Marker m : itemMarkers.values()) m.remove();
        clusterMarkers.clear();
        itemMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions o = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, o);
                clusterMarkers.put(cluster, map.addMarker(o));
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions o = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, o);
                    itemMarkers.put(item, map.addMarker(o));
                }
            }
        }
    }

    public Marker getMarker(Cluster<T> cluster) {
        return clusterMarkers.get(cluster);
    }

    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    public Cluster<T> getCluster(Marker marker) {
        for (Map.Entry<Cluster<T>, Marker> e : clusterMarkers.entrySet()) if (e.getValue() == marker) return e.getKey();
        return null;
    }

    public T getClusterItem(Marker marker) {
        for (Map.Entry<T, Marker> e : itemMarkers.entrySet()) if (e.getValue() == marker) return e.getKey();
        return null;
    }
}
