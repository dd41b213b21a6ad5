/*
 * Draws the letter avatar, the rounded bitmap drawable and the rounded-rectangle view into bitmaps
 * under native graphics, and checks single pixels inside and outside each shape. It also checks
 * that the in-page loading view goes from hidden to shown and back. Each test builds its own
 * activity or bitmap, and nothing is shared between tests.
 */
package com.pelrofen.zdao.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.home.main.view.RoundRectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The letter avatar, rounded picture and rounded cut-out that views draw, and the in-page loader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarAndInnerLoadingTest {

    @Test
    public void letterAvatarFillsItsOvalWithTheNamesColour() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AvatarDrawable avatar = new AvatarDrawable(activity.getResources());
        avatar.setOval(true);
        // With no picture, the letter comes from the first character of the name.
        avatar.setAvatar(null, "王小明");
        assertEquals("王", avatar.getLetter());

        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The bounds fill the whole 100 × 100 bitmap, so the oval's centre is at (50, 50) and its
        // radius is 50. Pixel (50, 8) lies just inside its top edge.
        avatar.setBounds(0, 0, 100, 100);
        avatar.draw(new Canvas(out));
        // Inside the oval, away from the letter: the colour that belongs to the name.
        assertEquals(AvatarDrawable.colorFor("王小明"), out.getPixel(50, 8));
        // The corner is outside the oval and stays clear.
        assertEquals(Color.TRANSPARENT, out.getPixel(1, 1));
        // The same name always gets the same colour.
        assertEquals(AvatarDrawable.colorFor("王小明"), AvatarDrawable.colorFor("王小明"));
    }

    @Test
    public void roundedPictureIsCutToItsCornersAndKeepsItsMiddle() {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A 40 × 40 all-red bitmap is drawn into 80 × 80 bounds with CENTER_CROP, so the middle
        // pixel must stay red after scaling.
        RoundedDrawable rounded = RoundedDrawable.fromBitmap(red);
        rounded.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rounded.setCornerRadius(20);
        Bitmap out = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        rounded.setBounds(0, 0, 80, 80);
        rounded.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(40, 40));
        // Pixel (0, 0) is about 28 px from the centre (20, 20) of the radius-20 corner arc. It
        // therefore falls outside the curve and must not be red.
        assertNotEquals(Color.RED, out.getPixel(0, 0));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void roundRectViewFillsAroundItsRoundedCut() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RoundRectView view = new RoundRectView(activity, null);
        // An exact measure and layout at 90 × 90 give the view a real size before it draws.
        view.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 90, 90);
        Bitmap out = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // Outside the rounded corner the white fill stays; inside the rounded rectangle it is cut away.
        assertEquals(Color.WHITE, out.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, out.getPixel(45, 45));
    }

    @Test
    public void innerLoadingShowsWhileLoadingAndHidesAfter() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InnerLoadingView loading = new InnerLoadingView(activity, null);
        // A new loader starts hidden, show makes it visible, and hideLoading hides it again.
        assertEquals(View.GONE, loading.getVisibility());
        loading.show();
        assertEquals(View.VISIBLE, loading.getVisibility());
        loading.hideLoading();
        assertEquals(View.GONE, loading.getVisibility());
    }
}
