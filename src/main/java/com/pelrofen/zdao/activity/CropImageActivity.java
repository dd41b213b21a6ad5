/*
 * Crops a local image. It decodes the file named by the intent's data URI, downsampled to about
 * 1600 px, shows it in a CropImageView with a centred highlight box, and on "complete" draws the
 * boxed region into an outputW x outputH bitmap. That bitmap is written as JPEG to the
 * EXTRA_OUTPUT URI, which is returned as the result. The box's aspect ratio is taken from the same
 * output size extras, and cancel finishes without setting a result.
 */
package com.pelrofen.zdao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.CropImageView;
import com.pelrofen.zdao.view.HighlightView;
import com.pelrofen.zdao.view.ImageViewTouchBase;

import java.io.IOException;
import java.io.OutputStream;

public class CropImageActivity
        extends BaseAppCompatActivity
        implements ImageViewTouchBase.Recycler, View.OnClickListener {

  CropImageView cropView;
  Bitmap sourceBitmap;
  HighlightView highlightView;
  /**
   * aspectX and aspectY are copied from outputW and outputH in onCreate; scale is only written to
   * the log.
   */
  int aspectX;
  int aspectY;
  Uri outputUri;
  int outputW;
  int outputH;
  float scale;

  @Override
  public void initViews() {
    cropView = findViewById(R.id.crop_image);
    cropView.setRecycler(this);

    findViewById(R.id.tv_cancel).setOnClickListener(this);
    findViewById(R.id.tv_complete).setOnClickListener(this);
  }

  /**
   * The box is 4/5 of the shorter side, shrunk along one axis to match the aspect ratio, then
   * centred. For example, a 1000x800 image with a 2:1 aspect gives 640x320 at x=180, y=240. If the
   * extras are missing, both values are -1, and the ratio -1/-1 keeps the box square.
   */
  private void setupCropHighlight() {
    // Add the crop rectangle
    HighlightView highlightView = new HighlightView(cropView);
    int width = sourceBitmap.getWidth();
    int height = sourceBitmap.getHeight();
    Rect imageRect = new Rect(0, 0, width, height);

    // Make the default size about 4/5 of the width or height
    int cropWidth = Math.min(width, height) * 4 / 5;
    @SuppressWarnings("SuspiciousNameCombination")
    int cropHeight = cropWidth;

    if (aspectX != 0 && aspectY != 0) {
      if (aspectX > aspectY) {
        cropHeight = cropWidth * aspectY / aspectX;
      } else {
        cropWidth = cropHeight * aspectX / aspectY;
      }
    }

    int x = (width - cropWidth) / 2;
    int y = (height - cropHeight) / 2;

    RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
    highlightView.setup(cropView.getImageMatrix(), imageRect, cropRect, false, true);
    highlightView.setFocused(true);
    cropView.addHighlightView(highlightView);
    this.highlightView = highlightView;
  }

  /**
   * 裁剪图片
   */
  void saveCroppedImage() {
    LogUtil.error("CropImageActivity", "crop " + this.scale);
    // Rendering and writing need both output sizes to be positive. Otherwise the activity only
    // reports outputUri, if one was given, and finishes.
    if (outputW > 0 && outputH > 0) {
      // Create the cropped image and display it.
      Bitmap cbitmap = Bitmap.createBitmap(outputW, outputH, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(cbitmap);
      // Draw picture to bitmap
      // The crop rectangle is in the coordinates of the loaded bitmap, the one drawn here.
      Rect dirty = highlightView.getCropRect();
      Rect dstRect = new Rect(0, 0, outputW, outputH);
      int offsetX = (dirty.width() - dstRect.width()) / 2;
      int offsetY = (dirty.height() - dstRect.height()) / 2;
      // The crop rectangle is scaled to fill the whole output, so a box whose ratio differs from
      // outputW:outputH is stretched.
      canvas.drawBitmap(sourceBitmap, dirty, dstRect, null);
      cropView.clear();
      // The source bitmap is recycled only after it has been drawn, and the cropped bitmap
      // replaces it in the view.
      sourceBitmap.recycle();
      cropView.setImage(cbitmap, true);
      cropView.centerImage(true, true);
      cropView.highlightViews.clear();

      // Handle output file
      OutputStream outputStream = null;
      LogUtil.error("CropImageActivity", "open file: " + this.outputUri);
      if (this.outputUri != null) {
        try {
          outputStream = getContentResolver().openOutputStream(this.outputUri);
          if (outputStream != null) {
            cbitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
          }
        } catch (IOException e) {
          LogUtil.error("CropImageActivity", "Cannot open file: " + this.outputUri, e);
        } finally {
          CommonUtil.closeQuietly(outputStream);
        }

        // An IOException is only logged, so this OK result is set whether or not the JPEG was
        // written.
        setResult(Activity.RESULT_OK, new Intent().setData(this.outputUri));
        finish();
        return;
      }
    }
    if (null != this.outputUri) {
      setResult(Activity.RESULT_OK, new Intent().setData(this.outputUri));
    }
    CropImageActivity.this.finish();
  }

  @Override
  public void recycle(Bitmap b) {
    if (b != null) {
      b.recycle();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        finish();
        break;
      case R.id.tv_complete:
        saveCroppedImage();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cropimage);

    Intent intent = getIntent();
    Uri uri = intent.getData();

    if (uri == null) {
      finish();
      return;
    }
    // The URI's path is used as a filesystem path for decoding.
    String path = uri.getPath();

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    // This first decode only fills options.outWidth and options.outHeight with the image size.
    options.inJustDecodeBounds = true;
    Bitmap b = BitmapUtils.decodeFile(path, options);

    int height = options.outHeight;
    int width = options.outWidth;
    LogUtil.info("CropImageActivity", "load image w=" + width + "  h=" + height);
    if (width > 1600 || height > 1600) {
      // The sample size is the longer side divided by 1600, rounded. For example, 4000x3000 gives
      // round(2.5) = 3.
      int ratio = Math.round((float) Math.max(width, height) / 1600.0f);
      options.inSampleSize = ratio;
    }
    options.inJustDecodeBounds = false;
    b = BitmapUtils.loadBitmapWithOptions(path, options);
    this.scale = 1.0f;
    // If the normal decode fails, a scaled loader is tried, and its scale factor is kept for the
    // log.
    if (b == null) {
      float[] params = new float[1];
      b = BitmapUtils.loadScaledBitmap(path, 600, 1440 * 450, params);
      this.scale = params[0];
    }
    LogUtil.info("CropImageActivity", "onCreate BITMAP being null is " + (b == null));

    // If both decodes fail, the input URI itself is returned as an OK result, with no crop done.
    if (b == null) {
      setResult(Activity.RESULT_OK, new Intent().setData(uri));
      finish();
      return;
    }

    sourceBitmap = b;
    cropView.setImage(b, true);

    // The output size defaults to -1 when absent, and outputUri stays null without EXTRA_OUTPUT.
    outputW = intent.getIntExtra("outputW", -1);
    outputH = intent.getIntExtra("outputH", -1);
    outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    aspectX = outputW;
    aspectY = outputH;

    // This must come after sourceBitmap and the aspect fields are set, because the box size is
    // computed from them.
    setupCropHighlight();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the crop view's image when the activity is destroyed.
    cropView.clear();
  }
}
