/*
 * Drives an ImageView's image matrix from two parts: baseMatrix fits the drawable as the scale
 * type asks, and zoomMatrix adds pinch, double tap and drag. Every change ends in apply, which
 * combines them, pushes the image back inside the view and sets the result. Size changes call
 * update and new drawables call refreshDrawable. Clicks go through the gesture detector because
 * onTouch consumes every event.
 */
package com.galrifen.gmyl.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * ScaleView的缩放：pinch and double tap zoom (with drag while zoomed) on the image matrix, the
 * requested scale type, and the click and long click that the view hands over.
 */
final class ImageZoomHelper extends GestureDetector.SimpleOnGestureListener implements
		View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Places the drawable in the view as the scale type asks.
	 */
	private final Matrix baseMatrix = new Matrix();
	/**
	 * The user's zoom and drag, applied after baseMatrix.
	 */
	private final Matrix zoomMatrix = new Matrix();
	/**
	 * Overwritten from the two matrices on each apply.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final RectF rect = new RectF();
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private boolean zoomable = true;
	/**
	 * Largest zoom that pinch and double tap reach; 1 is the scale type's fit.
	 */
	private float maxZoom = 3F;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;
	/**
	 * Starting at 0 means the first layout with a real size triggers update.
	 */
	private int lastWidth;
	private int lastHeight;

	ImageZoomHelper(ImageView imageView) {
		this.imageView = imageView;
		gestureDetector = new GestureDetector(imageView.getContext(), this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
		// Replaces any touch listener already on the view.
		imageView.setOnTouchListener(this);
		// The fit is recomputed whenever the view's size changes.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Turning zoom off also drops the current zoom.
	 */
	final void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		if (!zoomable) {
			reset();
		}
	}

	final void setMaxZoom(float maxZoom) {
		// The current zoom is left as it is; the limit applies from the next zoomTo.
		this.maxZoom = maxZoom;
	}

	final void reset() {
		zoomMatrix.reset();
		apply();
	}

	/**
	 * Recomputes the fit from the drawable, the view size and the scale type, keeping the zoom.
	 */
	final void update() {
		// Identity is also the result for MATRIX, or when the drawable or view has no size yet.
		baseMatrix.reset();
		Drawable d = imageView.getDrawable();
		float vw = viewWidth();
		float vh = viewHeight();
		// An unlaid-out view has width 0, and a drawable such as a color reports -1, so both skip
		// fitting.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale;
			switch (scaleType) {
				case MATRIX:
					break;
				case CENTER:
					// CENTER keeps the drawable's size: a 200x100 drawable in a 400x400 view moves
					// by (100, 150).
					baseMatrix.postTranslate((vw - dw) / 2F, (vh - dh) / 2F);
					break;
				case CENTER_CROP:
				case CENTER_INSIDE:
					// The cap at 1 stops CENTER_INSIDE from enlarging. For 800x400 in 400x400,
					// crop gives max(0.5, 1) = 1 and moves by (-200, 0), while inside gives 0.5
					// and moves by (0, 100).
					scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(vw / dw, vh / dh)
							: Math.min(1F, Math.min(vw / dw, vh / dh));
					baseMatrix.postScale(scale, scale);
					baseMatrix.postTranslate((vw - dw * scale) / 2F, (vh - dh * scale) / 2F);
					break;
				default:
					Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
							: scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
							: scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
							: Matrix.ScaleToFit.CENTER;
					baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), fit);
					break;
			}
		}
		apply();
	}

	final ImageView.ScaleType getScaleType() {
		return scaleType;
	}

	final void setScaleType(ImageView.ScaleType scaleType) {
		// Null or the current type changes nothing, so no refit happens.
		if (scaleType != null && scaleType != this.scaleType) {
			this.scaleType = scaleType;
			update();
		}
	}

	/**
	 * A new drawable starts unzoomed.
	 */
	final void refreshDrawable() {
		zoomMatrix.reset();
		update();
	}

	final void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	final void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * Drops the listeners, so a detached view holds no references to its screen.
	 */
	final void cleanup() {
		imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		imageView.setOnTouchListener(null);
		clickListener = null;
		longClickListener = null;
	}

	private float viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private float viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	private float getZoom() {
		zoomMatrix.getValues(values);
		// Only uniform scales and translations are posted to zoomMatrix, so its X scale entry is
		// the zoom level.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Zooms to the given level around a point, kept between 1 and maxZoom.
	 */
	private void zoomTo(float zoom, float x, float y) {
		// With maxZoom 3, current zoom 2 and pinch factor 2, the request of 4 clamps to 3, so the
		// matrix scales by 1.5 about (x, y).
		float target = Math.max(1F, Math.min(zoom, maxZoom));
		float factor = target / getZoom();
		zoomMatrix.postScale(factor, factor, x, y);
		apply();
	}

	/**
	 * Shows base and zoom on the view. A side that is smaller than the view is centred; a larger
	 * one may not leave a gap at its edges.
	 */
	private void apply() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}
		// Base first, then zoom, so zoom acts in view coordinates on the already fitted image.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float vw = viewWidth();
		float vh = viewHeight();
		float dx = 0;
		float dy = 0;
		// In a view 1000 wide, an image 600 wide at left 0 moves by 200 to centre; one 1500 wide
		// at left 100 moves by -100 to close the gap.
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2F - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2F - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		// Also posted to zoomMatrix, so the next gesture starts from the corrected position.
		zoomMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (zoomable) {
			// Only pinch is switched off; taps and long presses still reach the gesture detector.
			scaleDetector.onTouchEvent(event);
		}
		gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the view's own click handling from running; callers get
		// clicks only through the listeners set here.
		return true;
	}

	@Override
	public final void onGlobalLayout() {
		// Global layout fires for any layout in the tree, so only a size change refits.
		if (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight) {
			lastWidth = imageView.getWidth();
			lastHeight = imageView.getHeight();
			update();
		}
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// A tap is confirmed only after the double-tap window passes, so a double tap never also
		// clicks.
		if (clickListener != null) {
			clickListener.onClick(imageView);
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		if (longClickListener != null) {
			longClickListener.onLongClick(imageView);
		}
	}

	/**
	 * Zooms in to maxZoom at the tap, or back to 1 when already zoomed.
	 */
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		if (!zoomable) {
			return false;
		}
		// Any zoom above 1, even 1.01, counts as zoomed, and a double tap then returns to the fit.
		zoomTo(getZoom() > 1F ? 1F : maxZoom, e.getX(), e.getY());
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Dragging stops during a pinch; at zoom 1 a fitted axis is recentred by apply, so
		// dragging along it has no effect.
		if (!zoomable || scaleDetector.isInProgress()) {
			return false;
		}
		// Scroll distances are old minus new position, hence the negation.
		zoomMatrix.postTranslate(-distanceX, -distanceY);
		apply();
		return true;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		zoomTo(getZoom() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// With zoom off this declines the gesture, so onScale is not called.
		return zoomable;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
	}
}
