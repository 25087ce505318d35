/*
 * Follows MotionService from start to destroy: the launcher must start it, a step-counter reading
 * is uploaded to the test server, a private text message raises a notification only while the app
 * is in the background, and repeated start commands keep a single Timer thread, which ends on
 * destroy.
 */
package com.quaneno.ld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.quaneno.server.LdServer;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MotionServiceTest {

	/**
	 * Makes the shadow ActivityManager report this process with the given importance, which is how
	 * the foreground and background cases are set up.
	 */
	private static void appIn(int importance) {
		ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo("com.quaneno.ld", android.os.Process.myPid(), null);
		app.importance = importance;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(app));
	}

	/**
	 * Hands a private text message from u30, with sender name 小明妈妈, to
	 * RongIMClientWrapper.deliver.
	 */
	private static void deliver(String text) {
		TextMessage content = TextMessage.obtain(text);
		content.setUserInfo(new UserInfo("u30", "小明妈妈"));
		RongIMClientWrapper.deliver(Conversation.ConversationType.PRIVATE, "u30", "u30", content);
	}

	/**
	 * Counts live threads named Timer-… that were not in the snapshot, so threads left by earlier
	 * tests are ignored.
	 */
	private static long timers(Set<Thread> before) {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
	}

	@Test
	public void startedByLauncherNotifiesBackgroundMessagesAndUploadsSteps() {
		BaseActivity launcher = Robolectric.buildActivity(BaseActivity.class).setup().get();
		boolean started = false;
		// Drains every service start the launcher made; any one of them naming MotionService is
		// enough.
		for (Intent i = shadowOf(launcher).getNextStartedService(); i != null; i = shadowOf(launcher).getNextStartedService()) {
			started |= MotionService.class.getName().equals(i.getComponent().getClassName());
		}
		assertTrue(started);

		LdServer server = LdServer.ensureStarted();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		shadowOf(sensors).addSensor(counter);
		ServiceController<MotionService> motion = Robolectric.buildService(MotionService.class).create();
		MotionService service = motion.get();
		// The snapshot is taken before the sensor event and the start commands, so only timers
		// those create are counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// One step-counter event with value 1234, then two start commands with start ids 1 and 2.
		service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] { 1234f }).build());
		service.onStartCommand(null, 0, 1);
		service.onStartCommand(null, 0, 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		// In the foreground a message posts no notification with id 1; in the background it posts
		// one titled with the sender name and showing the message text.
		appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		deliver("在忙吗");
		assertNull(shadowOf(nm).getNotification(1));
		appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		deliver("宝宝今天踢我了");
		Notification shown = shadowOf(nm).getNotification(1);
		assertEquals("小明妈妈", shadowOf(shown).getContentTitle().toString());
		assertEquals("宝宝今天踢我了", shadowOf(shown).getContentText().toString());

		// The server stores the reading under key "1" as the Double 1234.
		assertTrue(Run.until(() -> Double.valueOf(1234).equals(server.chat.steps.get("1"))));
		// one upload loop however often the service is started, ended when it is destroyed
		assertEquals(1, timers(before));
		motion.destroy();
		// Destroying must stop the timer; its thread may end a little later, hence the wait.
		assertTrue(Run.until(() -> timers(before) == 0));
	}
}
