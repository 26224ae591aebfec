package com.vk.crop;

import android.graphics.Matrix;

/**
 * Current image crop state (translate, scale, rotate)
 */
public class GeometryState {

    private static final MinimumScaleFinder scaleFinder = new MinimumScaleFinder();

    private final float width;
    private final float height;
    private float initialScale = 1.0f;
    private float scale = 1.0f;
    private float rotation = 0.0f;
    private float initialRotation = 0.0f;

    private float translateX = 0.0f;
    private float translateY = 0.0f;
    /**
     * aspect ratio is width / height
     */
    private float aspectRatio;

    private final Matrix matrix = new Matrix();

    /**
     * constructor
     *
     * @param width  picture width
     * @param height picture height
     */
    public GeometryState(float width, float height) {
        this.width = width;
        this.height = height;
        aspectRatio = width / height;
    }

    /**
     * Resets the state to the default crop area without rotation
     */
    public void reset() {
        initialize(
                CropUtils.createCropArea((int) CropConsts.CROP_WIDTH, (int) divideByAspectRatio(CropConsts.CROP_WIDTH)),
                scaleFinder, 0);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * translate
     *
     * @param dx x offset
     * @param dy y offset
     */
    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        // Only offsets passed here are counted; shifts caused by scale or rotate pivots are not.
        translateX += dx;
        translateY += dy;
    }

    /**
     * Custom scale operation
     *
     * @param s      scale factor
     * @param pivotX pivot x
     * @param pivotY pivot y
     */
    public void scale(float s, float pivotX, float pivotY) {
        matrix.postScale(s, s, pivotX, pivotY);
        scale *= s;
    }

    /**
     * @param matrix matrix receiving a copy of the state matrix
     */
    public void copyMatrix(Matrix matrix) {
        matrix.set(this.matrix);
    }

    /**
     * Standard transformations:
     * <p>
     * - translate
     * - scale
     * - rotate
     *
     * @param cropModel crop area
     * @param scaler    scale utilities
     * @param rotation  rotation state at start
     */
    public void initialize(CropAreaProvider cropModel, MinimumScaleFinder scaler, int rotation) {
        matrix.reset();
        this.initialRotation = rotation;
        // Only rotations added after this point are counted here; the starting angle stays in
        // initialRotation.
        this.rotation = 0.0f;
        translateX = 0.0f;
        translateY = 0.0f;
        // Apply translate
        final float dx = cropModel.getCenterX() - width / 2;
        final float dy = cropModel.getCenterY() - height / 2;
        // Order matters: post-operations apply in sequence. This translate first moves the image
        // centre onto the crop centre, so the later scale and rotate about that centre keep the
        // image centred. Example: width 1000 and crop centre x 540 give dx 40.
        matrix.postTranslate(dx, dy);

        final float imgW = this.width;
        final float imgH = this.height;

        // Apply scale
        scale = scaler.findMinimumScale(0, imgW, imgH, rotation % 180 != 0, cropModel.getCropWidth(),
                cropModel.getCropHeight());
        initialScale = scale;
        matrix.postScale(scale, scale, cropModel.getCenterX(), cropModel.getCenterY());

        // Apply rotation
        matrix.postRotate(rotation, cropModel.getCenterX(), cropModel.getCenterY());

        // Compute aspect ratio
        this.aspectRatio = (rotation % 180 == 0) ? (this.width / this.height) : (this.height / this.width);
    }

    /**
     * @param other other state
     */
    public void copyFrom(GeometryState other) {
        // Width and height are final and are not copied.
        this.initialScale = other.initialScale;
        this.scale = other.scale;
        this.rotation = other.rotation;
        this.initialRotation = other.initialRotation;
        this.matrix.set(other.matrix);
        this.translateX = other.translateX;
        this.translateY = other.translateY;
        this.aspectRatio = other.aspectRatio;
    }

    /**
     * @param width value to be divided
     * @return divided value
     */
    public float divideByAspectRatio(float width) {
        // Example: an aspect ratio of 4/3 turns 1200 into 900.
        return width / aspectRatio;
    }

    /**
     * @return this geometry state to matrix
     */
    public Matrix createMatrix() {
        final Matrix m = new Matrix();
        copyMatrix(m);
        return m;
    }

    /**
     * Add custom rotation
     *
     * @param degrees rotation
     * @param centerX x offset
     * @param centerY y offset
     */
    public void rotate(float degrees, float centerX, float centerY) {
        matrix.postRotate(degrees, centerX, centerY);
        rotation += degrees;
    }

    /**
     * @return whether object was not translated from initial position
     */
    public boolean hasNoTranslation() {
        return translateX == 0f && translateY == 0f;
    }

    /**
     * @return true if crop area has not changed and can be used as initial
     */
    public boolean isUnchanged() {
        // The aspect ratio is compared with a 0.001 tolerance because it is a float quotient. A
        // non-zero starting rotation always counts as changed.
        return rotation == 0.0f &&
                translateX == 0.0f && translateY == 0.0f &&
                initialRotation == 0.0f &&
                scale == initialScale &&
                Math.abs((width / height) - aspectRatio) < 0.001f;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeometryState state = (GeometryState) o;

        // Only the aspect ratio and matrix decide equality; the scale and rotation counters are
        // ignored.
        if (Float.compare(state.aspectRatio, aspectRatio) != 0) return false;
        return matrix != null ? matrix.equals(state.matrix) : state.matrix == null;

    }

    public float getMaxScale() {
        // Zoom is capped relative to the fitted scale: an initialScale of 0.4 allows up to 2.0.
        return initialScale * 5.0f;
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getInitialRotation() {
        return initialRotation;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Both +0 and -0 hash to 0. Float.compare only splits them in equals, so the hash contract
        // still holds.
        int aspectRatioI = (aspectRatio != 0.0f) ? Float.floatToIntBits(aspectRatio) : 0;
        result = 31 * aspectRatioI + (matrix != null ? matrix.hashCode() : 0);
        return result;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getOriginalAspectRatio() {
        return (width / height);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
