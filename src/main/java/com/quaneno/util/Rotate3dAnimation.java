/*
 * Turns a view about the X or Y axis by interpolating an angle and a Z depth each frame. The
 * result is projected through a Camera into the transformation matrix, centred on the given point.
 */
package com.quaneno.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 X 轴或 Y 轴的 3D 翻转动画
 */
public class Rotate3dAnimation extends Animation {

	public static final int ROTATE_X_AXIS = 0;
	public static final int ROTATE_Y_AXIS = 1;

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	/**
	 * ROTATE_X_AXIS selects X, and any other value rotates about Y.
	 */
	private final int mAxis;
	private final boolean mReverse;
	/**
	 * Created in initialize, which the framework calls before frames are applied.
	 */
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			int axis, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mAxis = axis;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in the interpolated time. For example, 0 to 90 degrees at time 0.5 gives 45.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		final Matrix matrix = t.getMatrix();
		// save and restore return the Camera to its state from before this frame, so frames do not
		// build on each other.
		mCamera.save();
		// reverse: the view moves away while it turns, otherwise it comes back
		if (mReverse) {
			// With depth 300 at time 0.25, the view is pushed back 75.
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			// With depth 300 at time 0.25, the view is pushed back 225.
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		if (mAxis == ROTATE_X_AXIS) {
			mCamera.rotateX(degrees);
		} else {
			mCamera.rotateY(degrees);
		}
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// preTranslate moves the centre to the origin before the rotation and postTranslate moves
		// it back. The view therefore turns about (mCenterX, mCenterY) instead of its top-left
		// corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
