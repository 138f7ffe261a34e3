/*
 * Installs four apps, with caches from 84,000,000 bytes down to none, then builds main and waits
 * through Device.idleUntil until the total is shown. Rows are read from the adapter after the
 * header views. The whole window is drawn with native graphics, so the PNG holds real pixels.
 */
package com.live.admobcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): opens the app on Robolectric's device, which holds a few apps with
 * cache, prints the total and each row of the main screen and writes target/main-screen.png.
 * Left out of the normal test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Device.addApp("com.example.browser", "Browser", 84000000);
		Device.addApp("com.example.maps", "Maps", 23500000);
		Device.addApp("com.example.chat", "Chat", 1300000);
		Device.addApp("com.example.notes", "Notes", 0);
		final main activity = Robolectric.buildActivity(main.class).setup().get();
		final TextView total = (TextView) activity.header.findViewById(R.id.total);
		Device.idleUntil(() -> total.length() > 0);
		// The extra 100 ms of looper time lets work posted just after the total run before the
		// screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("Total: " + total.getText());
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Starting at getHeaderViewsCount skips the header, which has no label or size views.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.label)).getText() + "\t"
					+ ((TextView) row.findViewById(R.id.size)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the size of the decor view, which setup has already laid out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target does not exist, this throws
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: target/main-screen.png");
	}
}
