/*
 * Picks one ImageSize from an iterable by area in a single pass: the smallest, the largest, or the
 * one whose area is nearest to a square of the given side. Each method returns null for a null or
 * empty iterable. Because only a strictly better area replaces the current pick, ties keep the
 * earliest element.
 */
package com.vk.core.common;

import com.vk.dto.common.ImageSize;

import java.util.Iterator;

public final class ImageSizeExt {

	public static final ImageSize findSmallest(Iterable<? extends ImageSize> sizes) {
		if (sizes != null) {
			Object result = null;
			Iterator iterator = sizes.iterator();
			if (iterator.hasNext()) {
				int minArea;
				Object minElement = iterator.next();

				minArea = ((ImageSize) minElement).getArea();

				while (iterator.hasNext()) {
					Object element = iterator.next();
					int v = ((ImageSize) element).getArea();
					if (minArea > v) {
						minElement = element;
						minArea = v;
					}
				}

				result = minElement;
			}

			return (ImageSize) result;
		}
		return null;
	}

	public static final ImageSize findLargest(Iterable<? extends ImageSize> sizes) {
		if (sizes != null) {
			Object result = null;
			Iterator iterator = sizes.iterator();
			if (iterator.hasNext()) {
				int maxArea;
				Object maxElement = iterator.next();

				maxArea = ((ImageSize) maxElement).getArea();

				while (iterator.hasNext()) {
					Object element = iterator.next();
					int v = ((ImageSize) element).getArea();
					if (maxArea < v) {
						maxElement = element;
						maxArea = v;
					}
				}

				result = maxElement;
			}

			return (ImageSize) result;
		}
		return null;
	}

	/**
	 * The target is size × size; with size 100 the target is 10000, so areas 8000 and 13000 give
	 * distances 2000 and 3000, and the first wins.
	 */
	public static final ImageSize findClosest(Iterable<? extends ImageSize> sizes, final int size) {
		if (sizes != null) {
			Object result = null;
			Iterator iterator = sizes.iterator();
			if (iterator.hasNext()) {
				int minDistance;
				Object minElement = iterator.next();

				minDistance = Math.abs(((ImageSize) minElement).getArea() - (size * size));

				while (iterator.hasNext()) {
					Object element = iterator.next();
					int v = Math.abs(((ImageSize) element).getArea() - (size * size));
					if (minDistance > v) {
						minElement = element;
						minDistance = v;
					}
				}

				result = minElement;
			}

			return (ImageSize) result;
		}
		return null;
	}
}
