/*
 * Image view with crop highlight overlays that follow the image's pan and zoom. The translate and
 * zoomTo overrides keep each highlight's matrix in step with the image matrix and refresh its
 * display rect, and onDraw paints the highlights over the image. On touch, DOWN picks the
 * highlight that was hit, MOVE moves or resizes it by the delta since the last event and pans it
 * back into view, and UP zooms toward it and recenters the image.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
    float downX;
    float downY;

    /**
     * Fraction of the view that zoomToHighlight aims for the highlight to fill.
     */
    final static float HIGHLIGHT_SIZE_RATIO = 0.6f;

	public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
	HighlightView activeHighlight = null;
	/**
	 * Anchor code from getDirectionAt at DOWN, passed to resizeBy on each MOVE.
	 */
	int hitMode;

	public CropImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void zoomToHighlight(HighlightView view) {
		Rect r = view.cropRect;

		float width = r.width();
		float height = r.height();

		// compute zoom (misure with bounding rect)
		float zoomW = getWidth() / width * HIGHLIGHT_SIZE_RATIO;
		float zoomH = getHeight() / height * HIGHLIGHT_SIZE_RATIO;
		// Takes the smaller ratio so the highlight fits both ways, scales it relative to the
		// current scale, and never goes below 1. Example: a 1000x800 view, a 250x400 crop and
		// scale 1 give zoomW 2.4 and zoomH 1.2, so the zoom is 1.2.
		float zoom = Math.min(zoomW, zoomH);
		zoom = zoom * getScale();
		zoom = Math.max(1, zoom);

		// if the image is almost the target zoom level, we don't animate
		if (Math.abs(zoom - getScale()) / zoom > .1) {
			// The highlight's center is mapped through the image matrix into view coordinates, so
			// the zoom is centered on it.
			float[] coord = new float[] { view.cropRectF.centerX(), view.cropRectF.centerY() };
			getImageMatrix().mapPoints(coord);
			animateZoom(zoom, coord[0], coord[1], 300);
		}

		keepHighlightInBounds(view);
	}

	private void keepHighlightInBounds(HighlightView view) {
		Rect r = view.cropRect;
		// Computes the pan needed to bring crop rect edges back inside the view. Left and top
		// overflow take precedence over right and bottom.
		int panDeltaX1 = Math.max(0, getLeft() - r.left);
		int panDeltaX2 = Math.min(0, getRight() - r.right);
		int panDeltaY1 = Math.max(0, getTop() - r.top);
		int panDeltaY2 = Math.min(0, getBottom() - r.bottom);
		int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
		int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
		if (panDeltaX != 0 || panDeltaY != 0) {
			translateAndApply(panDeltaX, panDeltaY);
		}
	}

	@Override
	protected void translate(float deltaX, float deltaY) {
		super.translate(deltaX, deltaY);
		for (int ix = 0; ix < highlightViews.size(); ++ix) {
			HighlightView hv = highlightViews.get(ix);
			hv.matrix.postTranslate(deltaX, deltaY);
			hv.refreshDisplayRect();
		}
	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		for (HighlightView hv : highlightViews) {
			// Zooming resets each highlight matrix to the image matrix, while translate composes a
			// post-translate.
			hv.matrix.set(getImageMatrix());
			hv.refreshDisplayRect();
		}
	}

	public void addHighlightView(HighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int ix = 0; ix < highlightViews.size(); ++ix) {
			highlightViews.get(ix).draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Highlights are synced only when a bitmap is present.
		if (bitmapInfo.getBitmap() == null) {
			return;
		}
		
		for (HighlightView hv : highlightViews) {
			hv.matrix.set(getImageMatrix());
			hv.refreshDisplayRect();
			if (hv.focused) {
				zoomToHighlight(hv);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int ix = 0; ix < highlightViews.size(); ++ix) {
				HighlightView hv = highlightViews.get(ix);
				int anchor = hv.getDirectionAt(event.getX(), event.getY());
				// 1: no hit
				if (anchor != 1) {
					hitMode = anchor;
					activeHighlight = hv;
					downX = event.getX();
					downY = event.getY();
					// 32: hit inside the highlight, move it
					activeHighlight.setMode((anchor == 32) ? HighlightView.ModifyMode.Move
							: HighlightView.ModifyMode.Grow);
					// This break leaves only the for loop, so the first hit in list order wins.
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (activeHighlight != null) {
				zoomToHighlight(activeHighlight);
				activeHighlight.setMode(HighlightView.ModifyMode.None);
			}
			activeHighlight = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeHighlight != null) {
				activeHighlight.resizeBy(hitMode, event.getX() - downX, event.getY() - downY);
				// The origin is updated on every MOVE, so resizeBy gets incremental deltas.
				downX = event.getX();
				downY = event.getY();
				keepHighlightInBounds(activeHighlight);
			}
			break;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			centerImage(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			// if we're not zoomed then there's no point in even allowing
			// the user to move the image around. This call to center puts
			// it back to the normalized location.
			if (getScale() == 1F) {
				centerImage(true, true);
			}
			break;
		}

		// Every touch event is consumed.
		return true;
	}
}
