/*
 * Robolectric tests for PinProgressButton. One test builds the button from an attribute set,
 * checks the max and progress it read, measures and lays it out, and draws it into a bitmap to
 * sample one pixel on each side of the pie. The other writes the button's saved state through a
 * Parcel and restores it into a new button.
 */
package com.example.android.pinprogress;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View.MeasureSpec;

import com.live.admobcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinProgressButtonTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity.
     */
    Activity activity = Robolectric.setupActivity(Activity.class);

    PinProgressButton inflate() {
        // The attributes are given as strings: max 10, progress 4, opaque blue (#ff0000ff) for the
        // circle and opaque green (#ff00ff00) for the progress.
        return new PinProgressButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "10").addAttribute(R.attr.progress, "4")
                .addAttribute(R.attr.circleColor, "#ff0000ff").addAttribute(R.attr.progressColor, "#ff00ff00").build());
    }

    @Test
    public void readsAttributesAndDrawsThePie() {
        PinProgressButton button = inflate();
        assertEquals(10, button.getMax());
        assertEquals(4, button.getProgress());
        // With UNSPECIFIED the size of 0 sets no limit, so the 40 checked next is the size the
        // button picks for itself.
        button.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(40, button.getMeasuredWidth());
        // The view needs bounds of 40 by 40 before draw, to match the bitmap.
        button.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // 4 of 10 sweeps 144 degrees clockwise from the top: the right is progress, the left circle.
        assertEquals(Color.GREEN, bitmap.getPixel(30, 20));
        // Point (30,20) lies at 90 degrees, inside the 0 to 144 degree sweep; point (10,20) lies
        // at 270 degrees, outside it.
        assertEquals(Color.BLUE, bitmap.getPixel(10, 20));
    }

    @Test
    public void stateSurvivesSaveAndRestore() {
        PinProgressButton button = inflate();
        button.setMax(7);
        button.setProgress(3);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(button.onSaveInstanceState(), 0);
        // The read position is set back to 0 before reading, because writing leaves it at the end
        // of the data.
        parcel.setDataPosition(0);
        // The button's class loader is passed so the parcel can find the class of the saved state.
        Parcelable state = parcel.readParcelable(PinProgressButton.class.getClassLoader());
        // The new button is built without attributes, so max 7 and progress 3 can only come from
        // the restored state.
        PinProgressButton restored = new PinProgressButton(activity);
        restored.onRestoreInstanceState(state);
        assertEquals(7, restored.getMax());
        assertEquals(3, restored.getProgress());
    }
}
