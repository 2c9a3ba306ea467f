/*
 * Checks MainActivity's Unity-facing methods by reading what the stubs log: UnitySendMessage lines
 * under UnityPlayer.TAG and SDK calls under UCGameSDK.TAG. Before each test, start swaps in a
 * fresh SDK whose billing does not pay and builds a new activity, so SDK state such as
 * initialisation or sign-in does not carry from one test to the next. Purchases go through buy,
 * which captures standard output, because a paid purchase is expected to print its order there.
 * The escape test runs GameScripts in a child JVM, because the escape path is expected to end the
 * whole process.
 */
package com.mivinia.iuugame.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.UCGameSDK;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The separator expected between the fields of the array messages, as in "start" + SPLIT + "0"
	 * + SPLIT + "0".
	 */
	private static final String SPLIT = "IUU1024IUU";
	/**
	 * The SDK is expected to get amount=6.0 from "price", not the "amount" of 60, and
	 * customInfo=o1 from "id".
	 */
	private static final String BUY = "{\"price\":\"6\",\"id\":\"o1\",\"amount\":\"60\",\"notifyurl\":\"http://localhost/n\",\"title\":\"Gems\"}";

	private Intent launch;
	private MainActivity activity;

	@Before
	public void start() {
		// The SDK is replaced before the activity is built, so anything the activity does at
		// startup already reaches the fresh SDK.
		UCGameSDK.freshForTest(false);
		launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mivinia.iuugame.uc");
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/**
	 * Returns the message texts logged under the tag, in the order they were logged.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	private static List<String> unity() {
		return logs(UnityPlayer.TAG);
	}

	private static List<String> sdk() {
		return logs(UCGameSDK.TAG);
	}

	/**
	 * Standard output is restored in finally even if _buyTGameSDK throws; the result is empty when
	 * the purchase printed nothing.
	 */
	private String buy(String json) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			activity._buyTGameSDK(json);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void launcherIsMainActivityOfThisPackage() {
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("com.mivinia.iuugame.uc", activity.getPackageName());
	}

	@Test
	public void initSendsConfigAndDeviceInfoThenInitialisesOnce() {
		activity._initTGameSDK();
		activity._initTGameSDK();
		List<String> sent = unity();
		// Each init call is expected to send 18 Unity messages, so two calls give 36, while
		// initSDK reaches the SDK only once.
		assertEquals(Arrays.asList("MyMsgObj/MainServerURL: http://api.server.example/api2/",
				"MyMsgObj/SdkVersion: 3.5.3", "MyMsgObj/Version: 1.0.0.CN.AN.UC", "MyMsgObj/PartnerId: androiduc"),
				sent.subList(0, 4));
		assertTrue(sent.get(4).startsWith("MyMsgObj/IDFA: "));
		assertTrue(sent.get(5).startsWith("MyMsgObj/MACAddress: "));
		assertTrue(sent.get(6).startsWith("MyMsgObj/Device: "));
		assertTrue(sent.get(7).startsWith("MyMsgObj/DeviceVersion: "));
		assertEquals("MyMsgObj/DeviceInfoArr: start" + SPLIT + "0" + SPLIT + "0", sent.get(8));
		assertEquals(2 * 18, sent.size());
		assertEquals(1, sdk().stream().filter(s -> s.startsWith("initSDK")).count());
		assertTrue(sdk().contains("setLogoutNotifyListener"));
	}

	@Test
	public void deviceIdIsUuidOfAndroidIdDeviceIdAndSimSerial() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("3569");
		shadowOf(tm).setSimSerialNumber("8986");
		activity._getDeviceInfo();
		List<String> sent = unity();
		// The most significant half of the UUID is the Android ID's hashCode; the least
		// significant half has the device ID's hashCode in its upper 32 bits and the SIM serial's
		// hashCode ORed in below.
		UUID expected = new UUID("a1b2".hashCode(), ((long) "3569".hashCode() << 32) | "8986".hashCode());
		assertEquals("MyMsgObj/DeviceInfoArr: set" + SPLIT + "deviceid" + SPLIT + expected, sent.get(1));
		// The idfa field is expected to carry the raw device ID, "3569".
		assertEquals("MyMsgObj/DeviceInfoArr: set" + SPLIT + "idfa" + SPLIT + "3569", sent.get(8));
		assertTrue(sent.get(0).contains("start"));
		assertTrue(sent.get(sent.size() - 1).contains("done"));
	}

	@Test
	public void loginSendsSessionIdThenShowsFloatButton() {
		activity._initTGameSDK();
		// Clearing the log leaves only what login produces.
		ShadowLog.clear();
		activity._loginTGameSDK();
		String sid = UCGameSDK.defaultSDK().getSid();
		assertEquals(Arrays.asList("MyMsgObj/TokenArr: start" + SPLIT + "0" + SPLIT + "0",
				"MyMsgObj/TokenArr: set" + SPLIT + "sid" + SPLIT + sid,
				"MyMsgObj/TokenArr: done" + SPLIT + "0" + SPLIT + "0"), unity());
		List<String> calls = sdk();
		// Index 1, because index 0 is "login answered 0".
		assertEquals("createFloatButton", calls.get(1));
		assertTrue(calls.get(2).startsWith("showFloatButton"));
	}

	@Test
	public void loginBeforeInitInitialisesTheSdk() {
		activity._loginTGameSDK();
		// The stub answers -10 before init, and the activity is expected to initialise the SDK
		// then, without sending Unity anything.
		assertEquals("login answered -10", sdk().get(0));
		assertTrue(sdk().contains("initSDK answered 0"));
		assertTrue(unity().isEmpty());
	}

	@Test
	public void roleInfoIsSubmittedAndPaysTheNextPurchase() {
		// The pairs map as z to zoneId, r to roleId, n to roleName, l to roleLevel and zn to
		// zoneName.
		activity._setUserInfo("z?3,r?77,n?Bob,l?10,zn?East");
		assertEquals("submitExtendData got loginGameRole "
				+ "{\"roleId\":\"77\",\"roleName\":\"Bob\",\"roleLevel\":\"10\",\"zoneId\":\"3\",\"zoneName\":\"East\"}",
				sdk().get(0));
		buy(BUY);
		// Index 1 is the pay line logged right after submitExtendData, so the purchase must use
		// the submitted role.
		assertTrue(sdk().get(1).contains(" roleId=77 roleName=Bob "));
		// The expected JSON keeps a name holding "?" and ", ", leaves an empty level empty and
		// ignores the unknown key x.
		activity._setUserInfo("z?3,r?78,n?Why?Bob, Jr,l?,zn?East,x?1");
		assertTrue(sdk().contains("submitExtendData got loginGameRole {\"roleId\":\"78\","
				+ "\"roleName\":\"Why?Bob, Jr\",\"roleLevel\":\"\",\"zoneId\":\"3\",\"zoneName\":\"East\"}"));
	}

	@Test
	public void paidPurchasePrintsTheOrderAndUnpaidNothing() {
		assertEquals("", buy(BUY));
		// Index 0 is "pay got …", so index 1 holds the stub's unpaid answer.
		assertEquals("pay answered -500", sdk().get(1));
		UCGameSDK.freshForTest(true);
		// A paid order is expected to print as a 36-character order ID, the amount 6.0, a number
		// and a pay-way name, joined by commas.
		assertTrue(buy(BUY).matches("[0-9a-f-]{36},6\\.0,\\d+,.+"));
	}

	@Test
	public void badJsonPaysThePreviousPurchaseAgain() {
		buy(BUY);
		// Malformed JSON is expected to repeat the previous purchase exactly.
		buy("{price:");
		List<String> pays = new ArrayList<>();
		for (String s : sdk()) if (s.startsWith("pay got")) pays.add(s);
		assertTrue(pays.get(0).contains("customInfo=o1 ") && pays.get(0).endsWith("amount=6.0"));
		assertEquals(pays.get(0), pays.get(1));
	}

	@Test
	public void logoutReleasesFloatButtonThenSendsLogoutAndVersion() {
		activity._initTGameSDK();
		activity._loginTGameSDK();
		ShadowLog.clear();
		activity._logoutTGameSDK();
		// The float button is expected to be released only after the SDK answers the logout.
		assertEquals(Arrays.asList("logout answered 0", "destoryFloatButton"), sdk());
		assertEquals(Arrays.asList("MyMsgObj/Logout: ", "MyMsgObj/VersonCode: 1.0.0.CN.AN.UC"), unity());
	}

	@Test
	public void logoutBeforeInitSendsNoVersion() {
		activity._logoutTGameSDK();
		// The stub refuses logout while no logout listener is registered, which happens before
		// init.
		assertTrue(sdk().get(0).startsWith("logout refused"));
		assertTrue(unity().isEmpty());
	}

	@Test
	public void officialSiteStartsViewIntent() {
		activity._openOfficeUrl();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://www.baidu.com", started.getDataString());
	}

	@Test
	public void escapeEndsTheProcessAfterReleasingTheFloatButton() throws Exception {
		// The exit value of 0 together with the missing "OK (1 test)" shows the child ended during
		// the script, before JUnit could report. Its output is read to the end before waitFor, so
		// the child never stalls on a full pipe.
		File calls = File.createTempFile("escape", ".calls");
		calls.deleteOnExit();
		Files.write(calls.toPath(), "_initTGameSDK\n_loginTGameSDK\n_escapeTGameSDK\n".getBytes(StandardCharsets.UTF_8));
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
				"-Dunity.calls=" + calls, "org.junit.runner.JUnitCore", GameScripts.class.getName())
				.redirectErrorStream(true).start();
		String printed = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(child.waitFor(5, TimeUnit.MINUTES));
		assertEquals(printed, 0, child.exitValue());
		assertTrue(printed, printed.contains("exitSDK answered -702") && printed.contains("destoryFloatButton"));
		assertFalse(printed, printed.contains("OK (1 test)"));
	}

	@Test
	public void activityResultOneFinishesOthersDoNot() {
		// Only result code 1 is expected to finish the activity.
		activity.onActivityResult(0, 2, null);
		assertFalse(activity.isFinishing());
		activity.onActivityResult(0, 1, null);
		assertTrue(activity.isFinishing());
	}
}
