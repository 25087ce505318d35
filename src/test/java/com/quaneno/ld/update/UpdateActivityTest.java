/*
 * Tests the update screen, which reads the static Constants.versionInfo. start fills it with an
 * optional 2.0.1 release on the test server, and end clears it so later tests see none. The
 * required case checks there is no cancel button and that back is ignored, then that the APK
 * downloads to external storage, an install intent starts, and the progress dialog closes at
 * 100.00%. The optional case checks that cancel finishes the screen, and that no version info
 * finishes it at once.
 */
package com.quaneno.ld.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.update.bean.VersionInfo;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	private LdServer server;

	@Before
	public void start() {
		// Kept so the downloaded bytes can be compared with the file the server serves.
		server = LdServer.ensureStarted();
		VersionInfo info = new VersionInfo();
		info.setVersion_code(201);
		info.setVersion_name("2.0.1");
		info.setVersion_desc("修复已知问题");
		info.setPub_date("2017-03-10");
		// "0" marks an optional update; the required test switches it to "1".
		info.setIs_require("0");
		// Points at the test server's host, so the download is served locally.
		info.setDownload_url(Constants.HOST + "/apk/ld_2.0.1.apk");
		Constants.versionInfo = info;
	}

	@After
	public void end() {
		Constants.versionInfo = null;
	}

	@Test
	public void requiredUpdateDownloadsWithProgressAndInstalls() throws Exception {
		Constants.versionInfo.setIs_require("1");
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("v2.0.1", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		activity.onBackPressed();
		// For a required update, back must not finish the screen.
		assertFalse(activity.isFinishing());

		dialog.findViewById(R.id.btn_upgrade).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		TextView rate = progress.findViewById(R.id.tv_rate);
		// Polled until the install activity starts, which happens only after the download
		// completes.
		assertTrue(Run.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent install = shadowOf(activity).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "thumbup.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file must match the served APK byte for byte.
		assertArrayEquals(server.file("apk/ld_2.0.1.apk"), Files.readAllBytes(apk.toPath()));
		assertEquals("100.00%", rate.getText().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void optionalUpdateCanBeCancelledAndNoVersionClosesAtOnce() {
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(activity.isFinishing());

		Constants.versionInfo = null;
		// With no version info, the screen finishes during setup without showing a dialog.
		assertTrue(Robolectric.buildActivity(UpdateActivity.class).setup().get().isFinishing());
	}
}
