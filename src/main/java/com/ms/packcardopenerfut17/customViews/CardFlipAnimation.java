package com.ms.packcardopenerfut17.customViews;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the area that holds the pack cover and the card half a turn around its vertical axis,
 * from the cover to the card, or back once reverse() is called. Which of the two shows is set by
 * PackFragment's runnables at the turn's middle.
 */
public class CardFlipAnimation extends Animation {
    Camera camera;
    float centerX, centerY;
    boolean forward = true;

    public CardFlipAnimation(View cover, View card, int duration, int offset) {
        setDuration(duration);
        setStartOffset(offset);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    // turns from the card back to the cover
    public void reverse() {
        forward = false;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 0 to 90 degrees shows the view turning away, -90 to 0 the other one turning in
        float degrees = (float) (180.0 * interpolatedTime);
        if (interpolatedTime >= 0.5f) degrees -= 180f;
        if (!forward) degrees = -degrees;

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
