/*
 * Runs one claim flow against both InsuranceLoadImgActivity and NewInsuranceLoadImgActivity. The
 * flow covers the checklist header with its form link, the claim files from LdServer, a picture
 * picked and uploaded under the policy number, the pager opened on the files, and the 完成 button.
 * Picking and cancelling reuse MedicalRecordsTest's helpers, which answer the SelectImgActivity
 * request by hand. The test treats the last row of the list as the add tile, so the server's file
 * count is the adapter count minus one.
 */
package com.quaneno.ld.insurance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.medical.MedicalRecordsTest;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;
import com.ld.ibix.http.HttpRequestListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InsuranceLoadImgActivityTest {

	private LdServer server;

	/**
	 * Before each test, gets the shared LdServer and dismisses the HUD before any screen is built.
	 */
	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
	}

	/** The row of the claim list at a position, as the list shows it. */
	private static View row(ListView list, int position) {
		// Unwraps the HeaderViewListAdapter so that position 0 is the first claim file, not the
		// checklist header. The view is built fresh, not the one on screen.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(position, null, list);
	}

	/**
	 * Starts a claim screen as the host does, checks the checklist's form link and the server's
	 * files, uploads a picked picture, opens the pager on it and taps 完成.
	 */
	private void claim(Class<? extends Activity> screen) throws Exception {
		// The policy number passed here reappears as registNo in the upload request.
		Intent intent = new Intent().putExtra("type", "2").putExtra("policyNumber", "P2016001");
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_load_img);
		TextView checklist = (TextView) list.findViewById(R.id.tv_load_data);
		assertTrue(checklist.getText().toString().contains("被保险人身份证明和银行卡材料"));
		// The first URLSpan in the checklist is the claim form link, and opening it must return a
		// body that starts with {\rtf1, the opening of an RTF document.
		String form = ((Spanned) checklist.getText()).getSpans(0, checklist.length(), URLSpan.class)[0].getURL();
		try (InputStream in = new URL(form).openStream()) {
			assertTrue(new String(in.readAllBytes()).startsWith("{\\rtf1"));
		}

		ListAdapter claims = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Run.until(() -> claims.getCount() > 1));
		// files counts the server's files; after one more is added, the add tile moves from
		// position files to files + 1.
		int files = claims.getCount() - 1;
		// a list reply without files and a picker left without a result add nothing
		((HttpRequestListener) activity).Success("/webservice/getClaimFileList", new JSONObject());
		MedicalRecordsTest.cancelPick(activity, row(list, files).findViewById(R.id.iv_add));
		assertEquals(files + 1, claims.getCount());

		MedicalRecordsTest.pick(activity, row(list, files).findViewById(R.id.iv_add), MedicalRecordsTest.picture("claim"));
		assertTrue(Run.until(() -> claims.getCount() == files + 2));
		Map<String, String> sent = server.received.get(server.received.size() - 1);
		assertEquals("P2016001", sent.get("registNo"));
		// The add tile stays visible in the row that follows the new file.
		assertEquals(View.VISIBLE, row(list, files + 1).findViewById(R.id.iv_add).getVisibility());

		row(list, files).findViewById(R.id.iv_load_img).performClick();
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The pager opens at the tapped file's index and lists files + 1 urls. The new url, minus
		// the IMAGE_SEBER_API prefix, is the key under which LdServer holds the uploaded bytes.
		assertEquals(files, pager.getIntExtra("image_index", -1));
		List<String> urls = pager.getStringArrayListExtra("image_urls");
		assertEquals(files + 1, urls.size());
		assertArrayEquals("claim".getBytes(), server.file(urls.get(files).substring(Constants.IMAGE_SEBER_API.length())));

		activity.findViewById(R.id.tv_more).performClick();
		// 完成 finishes the screen with result code 1.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void claimScreenListsUploadsAndShowsTheFiles() throws Exception {
		claim(InsuranceLoadImgActivity.class);
	}

	@Test
	public void newClaimScreenListsUploadsAndShowsTheFiles() throws Exception {
		claim(NewInsuranceLoadImgActivity.class);
	}
}
