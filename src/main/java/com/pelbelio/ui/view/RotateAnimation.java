/*
 * Spins a view one full turn around its vertical axis with 3D perspective. Each frame's matrix
 * comes from a Camera that is created in initialize.
 */
package com.pelbelio.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴翻转一周的3D动画，reverse为true时反向翻转
 */
public class RotateAnimation extends Animation {

	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private Camera camera;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// interpolatedTime runs from 0 to 1, so halfway through the view has turned 180 degrees.
		float degrees = 360.0f * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(reverse ? -degrees : degrees);
		// save and restore keep the rotation from adding up on the camera across frames.
		camera.getMatrix(matrix);
		camera.restore();
		// 以中心点为轴翻转
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
