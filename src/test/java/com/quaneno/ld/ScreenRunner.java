/*
 * Builds one activity from system properties and dumps it: the class name, the extras and the data
 * URI become an Intent, and after a fixed wait the visible texts are printed and the decor view is
 * drawn to a PNG.
 */
package com.quaneno.ld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.quaneno.server.LdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the screen named by
 * -Dscreen (the launcher by default) with -Dextras="k=v,k=int:1,k=bool:true" and -Ddata=URI,
 * with the replacement server running, prints its texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

	@Test
	@SuppressWarnings("unchecked")
	public void show() throws Exception {
		LdServer.ensureStarted();
		String screen = System.getProperty("screen", "").isEmpty() ? BaseActivity.class.getName()
				: System.getProperty("screen");
		Intent intent = new Intent();
		intent.setClassName("com.quaneno.ld", screen);
		// Entries are separated by commas; an entry without '=' or with an empty key is skipped,
		// so an empty property adds nothing. For example k=int:1 puts Integer 1 under k,
		// f=bool:true puts true, and n=abc puts the String abc.
		for (String extra : System.getProperty("extras", "").split(",")) {
			int eq = extra.indexOf('=');
			if (eq > 0) {
				String key = extra.substring(0, eq), value = extra.substring(eq + 1);
				if (value.startsWith("int:")) {
					intent.putExtra(key, Integer.parseInt(value.substring(4)));
				} else if (value.startsWith("bool:")) {
					intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
				} else {
					intent.putExtra(key, value);
				}
			}
		}
		if (!System.getProperty("data", "").isEmpty()) {
			intent.setData(Uri.parse(System.getProperty("data")));
		}
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(screen), intent).setup().get();
		// The condition never holds, so this always idles the looper for the full 5 s.
		Run.until(() -> false); // lets the server's answers arrive
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + screen);
		for (String text : Run.texts(root)) {
			System.out.println(text);
		}
		// At least 1×1, since a view that was never laid out reports size 0 and createBitmap
		// rejects zero sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved target/screen.png");
	}
}
