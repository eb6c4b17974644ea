/*
 * Flips a view 180 degrees about its vertical centre line, pushing it back in depth and then
 * returning it. It tells a listener once when the flip passes halfway.
 */
package com.kk.sdk.basic.instrue;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    private Camera mCamera;
    private float mCenterX;
    private float mCenterY;
    private boolean isBack = false;
    private boolean ishalf = false;
    /**
     * Total sweep; the current angle is this value times the interpolated time.
     */
    private float mDegree = 180;
    private RotateListener rotateListener;


    public interface RotateListener {

        void transhalf(boolean isBack);

    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;

    }

    public void setBack(boolean isBack) {
        this.isBack = isBack;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
        // The camera and centre are set here, and applyTransformation relies on them, so
        // initialize must run first, which the animation framework does.
        mCenterX = width / 2f;
        mCenterY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // ishalf makes transhalf fire once per pass beyond time 0.5; it resets below 0.5, so a
        // repeat fires again.
        if (interpolatedTime > 0.5 && interpolatedTime <= 1.0f) {
            if (!ishalf) {
                rotateListener.transhalf(isBack);
                ishalf = true;
            }
        } else if (interpolatedTime < 0.5 && ishalf) {
            ishalf = false;
        }

        float degree = mDegree * interpolatedTime;
        if (isBack) {
            // Running backward mirrors the angle; at time 0.25 it is 45 degrees forward and 135
            // backward.
            degree = 180 - degree;
        }
        Matrix matrix = t.getMatrix();
        mCamera.save();
        float translateZ;
        // Depth rises linearly to 500 at time 0.5 and falls back to 0 at time 1, giving 250 at
        // both 0.25 and 0.75.
        if (interpolatedTime < 0.5) {
            translateZ = 500 * (interpolatedTime) * 2.0f;
        } else {
            translateZ = 1000 * (1.0f - interpolatedTime);

        }
        mCamera.translate(0, 0, translateZ);
        mCamera.rotateY(degree);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // around its centre rather than its top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
        super.applyTransformation(interpolatedTime, t);

    }
}
