package com.android.umktshop;

import android.app.Activity;
import android.content.Intent;

import com.android.umktshop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, against the shop server stand-in, and prints each screen it
 * reaches (activity and visible texts), with a PNG of it under target/screens/.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() {
		AppDriver.server();
		Activity screen = AppDriver.launch(Welcome.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		int step = 0;
		show(screen, step++);
		while (!(screen instanceof MainActivity)) {
			screen = AppDriver.follow(screen);
			show(screen, step++);
		}
		AppDriver.waitUntil("the home tab", () -> true);
		show(screen, step);
	}

	private static void show(Activity screen, int step) {
		AppDriver.waitUntil("layout", () -> true);
		String name = step + "-" + screen.getClass().getSimpleName();
		System.out.println("== " + screen.getClass().getName());
		System.out.println("   texts: " + AppDriver.texts(screen));
		System.out.println("   png:   " + AppDriver.snapshot(screen.getWindow().getDecorView(), name));
	}
}
