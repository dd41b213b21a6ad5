/*
 * Renders a WebView's full content into one bitmap, with an inflated header view above it and a
 * scaled drawable below it. The WebView is scrolled to the top and remeasured with unbounded
 * height to get its content height. The three parts are then drawn onto an RGB_565 canvas, and the
 * finally block remeasures the view to its earlier size. Any exception yields null.
 */
package com.pelrofen.zdao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.pelrofen.zdao.R;

public class WebViewScreenshot {
	public static Bitmap captureLongScreenshot(WebView webView) {
		if (webView == null) {
			return null;
		}
		int mW = webView.getMeasuredWidth();
		int mH = webView.getMeasuredHeight();
		Bitmap bitmap = null;
		// Scrolling by the negative offset puts the view back at the top before it is measured and
		// drawn.
		int vScroll = -webView.getScrollY();//上下滚动位置
		webView.scrollBy(0, vScroll);//首先将整个画面移动到原始位置
		try {
			LayoutInflater inflater = LayoutInflater.from(webView.getContext());
			View whiteTip = inflater.inflate(R.layout.item_screenshot_slogan, null);
			whiteTip.setBackgroundColor(Color.WHITE);
			// Measured at exactly the screen width and at most the screen height, then laid out so
			// draw() has bounds.
			whiteTip.measure(View.MeasureSpec.makeMeasureSpec(CommonUtil.getScreenWidth(),
					View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(CommonUtil.getScreenHeight(),
							View.MeasureSpec.AT_MOST));
			whiteTip.layout(0, 0, whiteTip.getMeasuredWidth(), whiteTip.getMeasuredHeight());
			Bitmap slogan = BitmapFactory.decodeResource(webView.getResources(),
					R.drawable.screen_qr);
			Matrix matrix = new Matrix();
			int scaleWidth = webView.getWidth();
			// The scale fits the drawable to the WebView width: a 360px-wide image in a 1080px
			// view gives 3.0, scaling both sides.
			float scaleRate = scaleWidth * 1.0f / slogan.getWidth();
			matrix.setScale(scaleRate, scaleRate); //长宽放大缩小的比例
			Bitmap resizeBmp = Bitmap.createBitmap(slogan, 0, 0, slogan.getWidth(),
					slogan.getHeight(), matrix, true);
			webView.measure(View.MeasureSpec.makeMeasureSpec(CommonUtil.getScreenWidth(),
					View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED)); //测量WebView完整内容的高度
			// Total height is content plus header plus scaled image; for example, 5000 + 200 + 600
			// = 5800 px.
			int offsetHeight = (int) (webView.getMeasuredHeight() + whiteTip.getMeasuredHeight() + resizeBmp.getHeight());
			bitmap = Bitmap.createBitmap(webView.getWidth(), offsetHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.save();
			// Shifts down by the header height so the content sits below the header; restore moves
			// the origin back so the header is drawn at the top.
			canvas.translate(0, whiteTip.getMeasuredHeight());//将位置移动到画布中指定位置
			webView.draw(canvas);// 绘制截图；
			canvas.restore();
			whiteTip.draw(canvas);
			// Places the image at the bottom, with its top at offsetHeight minus its height.
			canvas.drawBitmap(resizeBmp, 0, offsetHeight - resizeBmp.getHeight(), null);
		} catch (Exception e) {
			// Any exception, such as a zero width or height passed to createBitmap, gives null;
			// the finally block still runs.
			return null;
		} finally {
			// Restores the measured size captured before drawing, whether drawing succeeded or
			// not.
			webView.measure(View.MeasureSpec.makeMeasureSpec(mW,
					View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(mH,
							View.MeasureSpec.EXACTLY));//将WebView的宽高则还原成原始的宽高
		}
		return bitmap;
	}
}
