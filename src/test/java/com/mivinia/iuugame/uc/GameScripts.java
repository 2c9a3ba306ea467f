/*
 * The start: plays the game's scripts, the Unity host's part. It launches the manifest's launcher
 * activity under Robolectric, then calls its methods by name, as Unity does, from a file of calls
 * (-Dunity.calls=FILE, else session.calls beside this class): each line is a method name and,
 * after the first space, its one String argument. The log goes to the console as it runs.
 * Surefire's default includes skip this class; README's start command runs it by name.
 */
package com.mivinia.iuugame.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameScripts {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		String calls = System.getProperty("unity.calls");
		List<String> lines = calls == null
				? new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("session.calls"),
						StandardCharsets.UTF_8)).lines().toList()
				: Files.readAllLines(Paths.get(calls));

		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty()) continue;
			System.out.println("game calls " + line);
			int space = line.indexOf(' ');
			if (space < 0) {
				accessible(launcher.getDeclaredMethod(line)).invoke(activity);
			} else {
				accessible(launcher.getDeclaredMethod(line.substring(0, space), String.class))
						.invoke(activity, line.substring(space + 1));
			}
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) System.out.println("started " + started);
		}
	}

	private static Method accessible(Method method) {
		method.setAccessible(true);
		return method;
	}
}
