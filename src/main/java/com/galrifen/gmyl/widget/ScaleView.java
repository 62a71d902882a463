/*
 * An ImageView whose zoom, scale type, click handling and detach cleanup are delegated to an
 * ImageZoomHelper built in the constructor, while ImageView itself is set to draw with the MATRIX
 * scale type.
 */
package com.galrifen.gmyl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 应用于普通ImageView的控件XML用“com.galrifen.gmyl.widget.ScaleView”
 */
public class ScaleView extends ImageView  {

	private final ImageZoomHelper attacher;

	/**
	 * Holds a scale type set while attacher is still null inside the ImageView constructor; it has
	 * no initializer, so that value is not cleared once super returns.
	 */
	private ScaleType pendingScaleType;

	public ScaleView(Context context) {
		this(context, null);
		// Only the one-argument constructor turns zooming off.
		attacher.setZoomable(false);
	}

	public ScaleView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public ScaleView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		attacher = new ImageZoomHelper(this);
		if (null != pendingScaleType) {
			setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}
	
	public final void reset() {
		attacher.reset();
	}

	public final void setMaxZoom(float maxZoom) {
		attacher.setMaxZoom(maxZoom);
	}
	
	public final void update() {
	    attacher.update();
	}

	public ScaleType getScaleType() {
		return attacher.getScaleType();
	}

	@Override
	protected void onDetachedFromWindow() {
		attacher.cleanup();
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// When the ImageView constructor sets an image, attacher is still null, so this check
		// skips the refresh.
		if (null != attacher) {
			attacher.refreshDrawable();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (null != attacher) {
			attacher.refreshDrawable();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (null != attacher) {
			attacher.refreshDrawable();
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		// The listener goes to attacher and is not registered on the view itself.
		attacher.setOnClickListener(listener);
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener)
	{
		attacher.setOnLongClickListener(listener);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (null != attacher) {
			attacher.setScaleType(scaleType);
		} else {
			pendingScaleType = scaleType;
		}
	}

}
