/*
 * Shows one image fitted and centred in the view, and lets the user pinch it between 1x and 3x,
 * drag it and fling it. The image matrix is baseMatrix followed by suppMatrix. baseMatrix is the
 * fit, which resetMatrix computes whenever the drawable or the size changes. suppMatrix holds the
 * user's scale and translation. applyMatrix combines the two after correcting suppMatrix so the
 * image leaves no gap and stays centred where it is smaller than the view. The nested Detector
 * turns touch events into onDrag, onFling and onScale calls on this view. While the image is
 * zoomed or a pinch is in progress, the parent is asked not to intercept, so an outer pager gets
 * horizontal swipes at 1x.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.pet.scanbigpicture.GestureDetector;
import com.pet.scanbigpicture.OnGestureListener;

/**
 * 看大图: 图片居中适应, 双指缩放(1到3倍), 放大后可拖动和甩动; 未放大时横滑交给外层ViewPager.
 */
public class ZoomImageView extends ImageView implements OnGestureListener {

	private static final float MAX_SCALE = 3f;

	/** 适应视图的基础矩阵 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户缩放与拖动 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch objects reused on each update; drawMatrix also keeps the last matrix shown, which
	 * onFling reads.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];

	private final GestureDetector detector;
	private final OverScroller scroller;

	public ZoomImageView(Context context) {
		super(context);
		// With the MATRIX scale type the view draws through setImageMatrix, which this class
		// computes.
		setScaleType(ScaleType.MATRIX);
		scroller = new OverScroller(context);
		detector = new Detector(context);
		detector.setOnGestureListener(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		// Before the first layout the view has no size, so there is nothing to fit yet;
		// onSizeChanged calls this again once it has one.
		if (d == null || getWidth() == 0) {
			return;
		}
		// CENTER scales the image uniformly to fit inside the view and centres it: a 2000x1000
		// image in a 1000x1000 view becomes 1000x500, starting at y 250.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		applyMatrix();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// The scale is read from suppMatrix alone, so 1 means the fitted size; scaling is always
		// uniform, so the x scale stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	/** 限制边界后显示: 比视图小的方向居中, 大的方向不留空白 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		// The correction goes into suppMatrix itself, so later drags and scales start from the
		// corrected position.
		suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// When the image fits along this axis it is moved to the centre: start 100 and end 400
			// in a size of 1000 give (1000 - 300) / 2 - 100 = 250.
			return (size - (end - start)) / 2 - start;
		}
		// Otherwise an edge pulled inward is pushed back: start 50 gives -50, and end 900 in a
		// size of 1000 gives 100; when both edges lie outside the view there is no shift.
		return start > 0 ? -start : (end < size ? size - end : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new touch stops a running fling; computeScrollOffset then returns false, which
			// ends the fling's frame loop.
			scroller.forceFinished(true);
		}
		getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || detector.isScaling());
		return detector.onTouchEvent(event);
	}

	@Override
	public void onDrag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		if (getDrawable() == null) {
			return;
		}
		rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		// The scroller works in positive offsets of the view's corner into the image, so positions
		// and velocities are negated; the ranges run from 0 to how far the image overhangs the
		// view.
		final int[] last = { Math.round(-rect.left), Math.round(-rect.top) };
		scroller.fling(last[0], last[1], Math.round(-velocityX), Math.round(-velocityY), 0,
				Math.max(0, Math.round(rect.width() - getWidth())), 0, Math.max(0, Math.round(rect.height() - getHeight())));
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				if (scroller.computeScrollOffset()) {
					// The image moves by how far the scroller has moved since the last frame, and
					// applyMatrix clamps it at the edges.
					suppMatrix.postTranslate(last[0] - scroller.getCurrX(), last[1] - scroller.getCurrY());
					applyMatrix();
					last[0] = scroller.getCurrX();
					last[1] = scroller.getCurrY();
					// Reposts itself each frame until the scroller finishes or a new touch stops
					// it.
					postOnAnimation(this);
				}
			}
		});
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Clamps the total scale: at 2.5 a factor of 1.5 would give 3.75, so the target becomes 3
		// and the matrix scales by 1.2 around the focus.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
		suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		applyMatrix();
	}

	/** 把触摸事件转成拖动、甩动和缩放 */
	private static class Detector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {

		private final ScaleGestureDetector scaleDetector;
		private final int minFling;
		private OnGestureListener listener;
		private VelocityTracker velocity;
		private float lastX, lastY;

		Detector(Context context) {
			scaleDetector = new ScaleGestureDetector(context, this);
			minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees each event first, so isScaling below already reflects this
			// event.
			scaleDetector.onTouchEvent(ev);
			int action = ev.getActionMasked();
			// 手指的平均位置; 抬起的那个手指不计
			float sumX = 0, sumY = 0;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				// On ACTION_POINTER_UP the lifting finger is left out so the centre does not jump:
				// with fingers at x 100 and 300 and the second one lifting, x becomes 100 at once,
				// and the next move continues from there.
				if (action != MotionEvent.ACTION_POINTER_UP || i != ev.getActionIndex()) {
					sumX += ev.getX(i);
					sumY += ev.getY(i);
					count++;
				}
			}
			float x = sumX / count, y = sumY / count;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				velocity = VelocityTracker.obtain();
				velocity.addMovement(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				velocity.addMovement(ev);
				if (!isScaling()) {
					// Drag deltas are measured between the fingers' centres on successive events;
					// during a pinch the scale callback moves the image instead.
					listener.onDrag(x - lastX, y - lastY);
				}
				break;
			case MotionEvent.ACTION_UP:
				velocity.addMovement(ev);
				// Units of 1000 give pixels per second, which matches the scaled minimum fling
				// velocity it is compared with.
				velocity.computeCurrentVelocity(1000);
				if (Math.max(Math.abs(velocity.getXVelocity()), Math.abs(velocity.getYVelocity())) >= minFling) {
					listener.onFling(x, y, velocity.getXVelocity(), velocity.getYVelocity());
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// ACTION_UP falls through to here, so the tracker is released on both up and
				// cancel.
				velocity.recycle();
				velocity = null;
				break;
			}
			// Saved after every event, including down, so the first move's delta starts from the
			// touch-down point.
			lastX = x;
			lastY = y;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
