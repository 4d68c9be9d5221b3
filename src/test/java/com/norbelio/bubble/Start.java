package com.norbelio.bubble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: the MAIN/LAUNCHER activity of AndroidManifest.xml, run past
 * the menu's 5-second reveal, and saves what the screen shows as target/screen.png.
 * Run by the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		String name = XPathFactory.newInstance().newXPath().evaluate(
				"//activity[intent-filter/action/@name='android.intent.action.MAIN'"
						+ " and intent-filter/category/@name='android.intent.category.LAUNCHER']/@name",
				DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new File("src/main/AndroidManifest.xml")));
		Class<? extends Activity> launcher = Class.forName(
				name.startsWith(".") ? "com.norbelio.bubble" + name : name).asSubclass(Activity.class);
		Activity activity = Robolectric.setupActivity(launcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; its screen is in target/screen.png");
	}
}
