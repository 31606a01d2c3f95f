/*
 * Clips every frame of a WebView to a rounded rectangle with 10 dp corners before the normal
 * drawing runs.
 */
package com.valvobex.center.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The menu popup's web view, drawn with rounded corners.
 */
public class RoundWebView extends WebView {

	/**
	 * Reused on every frame instead of being allocated in draw.
	 */
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public RoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// dp to pixels: at density 2.0 the corners are 20 px.
		radius = 10 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		// The page scrolls inside the view, so the clip follows the scroll offset.
		rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		// reset drops the previous frame's shape before the new one is added.
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.draw(canvas);
	}
}
