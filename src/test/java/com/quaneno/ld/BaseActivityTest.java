/*
 * Launches BaseActivity with the package's launch intent and checks that the first child of its
 * content view is a UnityPlayer and that a clothes id is forwarded to Unity as a message.
 */
package com.quaneno.ld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void launcherShowsUnityAndPassesClothesToIt() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quaneno.ld");
		BaseActivity activity = (BaseActivity) Robolectric.buildActivity(
				BaseActivity.class, launch).setup().get();
		assertTrue(activity.findViewById(android.R.id.content) != null);
		assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0) instanceof UnityPlayer);

		// The receiver name is a static field and is set first, since it becomes the first element
		// of the recorded message: here {Main, ReceiveClothesIdFromMobile, xiaohuangyi}.
		BaseActivity.mUnityRecieverName = "Main";
		activity.ReceiveClothesIdFromMobile("xiaohuangyi");
		String[] last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
		assertArrayEquals(new String[] { "Main", "ReceiveClothesIdFromMobile", "xiaohuangyi" }, last);
	}
}
