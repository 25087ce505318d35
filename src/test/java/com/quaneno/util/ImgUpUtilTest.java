/*
 * Uploads two small temp files through ImgUpUtil to the local LdServer and checks the callbacks
 * and what the server stored. UpLoadOne is expected once per picture with its original path, in
 * order. UpLoadResult is then expected once with the comma-joined ids. The server's files and its
 * last two received requests are compared with the input.
 */
package com.quaneno.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaneno.ld.Run;
import com.quaneno.server.LdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImgUpUtilTest {

	@Test
	public void uploadsEachPictureAndReportsTheirIds() throws Exception {
		LdServer server = LdServer.ensureStarted();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> paths = new ArrayList<String>();
		for (String text : new String[] { "one", "two" }) {
			File file = File.createTempFile("pic", ".jpg");
			// Each file holds a short distinct text, so the server copy can be matched to its
			// source by bytes.
			Files.write(file.toPath(), text.getBytes());
			paths.add(file.getPath());
		}
		final List<String> one = new ArrayList<String>();
		final String[] all = new String[1];
		ImgUpUtil util = new ImgUpUtil();
		util.SetUpLoadResultListener(new ImgUpUtil.UoLoadCallBack() {
			public void UpLoadResult(List<JSONObject> list, String AllID) { all[0] = AllID; }
			public void UpLoadOne(JSONObject uploadImgID, String OldId) { one.add(OldId); }
			// Sets all[0] on failure too, so the wait below ends and the split assertion reports
			// the status code instead of waiting forever.
			public void UpLoadException(String requestOrUpload, String statusCode) { all[0] = "error " + statusCode; }
		});
		util.UpLoadImage(paths, activity, "14");
		assertTrue(Run.until(() -> all[0] != null));
		util.dismissPopWindow();

		assertEquals(paths, one);
		String[] ids = all[0].split(",");
		assertEquals(2, ids.length);
		// Each returned id maps through the server's uploads table to a stored path under image/.
		assertArrayEquals("one".getBytes(), server.file("image/" + server.uploads.path(ids[0])));
		assertArrayEquals("two".getBytes(), server.file("image/" + server.uploads.path(ids[1])));
		// The type passed to UpLoadImage, "14", must reach the server with each of the two upload
		// requests.
		assertEquals(Arrays.asList("14", "14"), Arrays.asList(
				server.received.get(server.received.size() - 2).get("type"),
				server.received.get(server.received.size() - 1).get("type")));
	}
}
