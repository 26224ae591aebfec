/*
 * Static helpers that scan an iterable of images once and return the image with the largest or
 * smallest size. A null or empty input returns null.
 */
package com.vk.im.engine.models;

import java.util.Iterator;

public final class ImageListExt {
    public static final Image findLargest(Iterable<Image> images) {
        Image image = null;
        if (images != null) {
            Iterator it = images.iterator();
            if (it.hasNext()) {
                Image best = (Image) it.next();
                int bestSize = best.getSize();
                Image result;
                while (true) {
                    // result trails best and is refreshed before each end check, so when the
                    // iterator runs out it holds the final best.
                    result = best;
                    if (!it.hasNext()) {
                        break;
                    }
                    Image candidate = (Image) it.next();
                    int candidateSize = candidate.getSize();

                    // The strict comparison keeps the first image on ties: for sizes 10, 30, 30
                    // the first 30 is returned.
                    if (bestSize < candidateSize) {
                        best = candidate;
                        bestSize = candidateSize;
                    }
                }
                image = result;
            }
        }

        return image;
    }

    public static final Image findSmallest(Iterable<Image> images) {
        Image image = null;
        if (images != null) {
            Iterator it = images.iterator();
            if (it.hasNext()) {
                Image best = (Image) it.next();
                int bestSize = best.getSize();
                Image result;
                while (true) {
                    result = best;
                    if (!it.hasNext()) {
                        break;
                    }
                    Image candidate = (Image) it.next();
                    int candidateSize = candidate.getSize();

                    // The strict comparison keeps the first of equal smallest sizes: for sizes 20,
                    // 5, 5 the first 5 is returned.
                    if (bestSize > candidateSize) {
                        best = candidate;
                        bestSize = candidateSize;
                    }
                }
                image = result;
            }
        }

        return image;
    }
}
