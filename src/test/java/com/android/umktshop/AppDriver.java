package com.android.umktshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import example.shop.server.ShopServer;

/** Drives the app as its host does: starts screens, lets the loopers and the clock run, reads screens. */
public final class AppDriver {

	private AppDriver() {
	}

	public static ShopServer server() {
		exitTrap();
		ShopServer server = ShopServer.start();
		server.reset();
		return server;
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Runs the main looper, advancing its clock, until the condition holds (fails after 20 s of real time). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another screen, then starts that screen as the system would. */
	public static Activity follow(Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil(from.getClass().getSimpleName() + " to start a screen",
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
			return launch(type, next[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the visible TextViews, buttons included, in screen order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Stands between the app and System.exit, which would end the test JVM: installed once for the
	 * whole run, it records the status asked for and refuses.
	 */
	public static final class ExitTrap extends SecurityManager {
		public volatile Integer status;

		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
				if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
					return; // the test runner ending its JVM
				}
			}
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}

	/** The trap, cleared: status stays null until the app asks to exit. */
	public static synchronized ExitTrap exitTrap() {
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
		ExitTrap trap = (ExitTrap) System.getSecurityManager();
		trap.status = null;
		return trap;
	}

	/** Draws the view into target/screens/NAME.png and returns the file. */
	public static File snapshot(View view, String name) {
		int width = view.getWidth() > 0 ? view.getWidth() : 480;
		int height = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return file;
	}
}
