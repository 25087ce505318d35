/*
 * Tests the medical records screens against LdServer: MedicalRecords with its three tabbed lists,
 * UpLoadMedicalRecordActivity, MedicalRecordDetailActivity and MedicalRecordAdapter. Descriptions
 * carry System.nanoTime() and are checked with contains, so a check finds this run's record among
 * whatever else the server lists. pick and cancelPick stand in for SelectImgActivity by answering
 * its request with receiveResult, and InsuranceLoadImgActivityTest reuses them together with
 * picture. upload drives the whole upload screen until it finishes, then records and tab rebuild
 * the list screen and read one tab's rows as text.
 */
package com.quaneno.ld.medical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.adapter.FragmentAdapter;
import com.quaneno.ld.adapter.MedicalRecordAdapter;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;
import com.quaneno.ystb.SelectImgActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedicalRecordsTest {

	private LdServer server;

	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
	}

	/** A picture file as the picker hands it back. */
	public static String picture(String text) throws Exception {
		File file = File.createTempFile("pic", ".jpg");
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}

	/** Taps the add tile and answers the picker with the files, as SelectImgActivity does. */
	public static void pick(Activity activity, View addTile, String... paths) {
		addTile.performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectImgActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> list = new ArrayList<String>(java.util.Arrays.asList(paths));
		shadowOf(activity).receiveResult(picker, 1, new Intent().putExtra("status", "0").putStringArrayListExtra("img", list));
	}

	/** Taps the add tile and leaves the picker with no result Intent. */
	public static void cancelPick(Activity activity, View addTile) {
		addTile.performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
	}

	/** The picture tile of a grid's position, as the grid shows it. */
	static View tile(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_img);
	}

	/** The texts of the records a tab lists. */
	static List<String> rows(Fragment tab) {
		ListView list = (ListView) tab.getView();
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.addAll(Run.texts(adapter.getView(i, null, list)));
		}
		return texts;
	}

	private MedicalRecords records() {
		return Robolectric.buildActivity(MedicalRecords.class).setup().get();
	}

	/**
	 * The wait is on the fragment that getItem returns, so it only ends if FragmentAdapter hands
	 * back the same instance the pager shows and its rows have loaded.
	 */
	private Fragment tab(MedicalRecords records, int index) {
		ViewPager pager = (ViewPager) records.findViewById(R.id.id_page_vp);
		pager.setCurrentItem(index);
		Fragment tab = ((FragmentAdapter) pager.getAdapter()).getItem(index);
		assertTrue(Run.until(() -> tab.getView() != null && !rows(tab).isEmpty()));
		return tab;
	}

	/** Fills in the upload screen (two pictures, the text) and submits; returns the screen. */
	private UpLoadMedicalRecordActivity upload(Intent intent, String description) throws Exception {
		UpLoadMedicalRecordActivity upload = Robolectric.buildActivity(UpLoadMedicalRecordActivity.class, intent).setup().get();
		GridView grid = (GridView) upload.findViewById(R.id.gv_select_img);
		// In an empty grid, position 0 is the add tile. Two uploaded pictures give three entries:
		// the two pictures plus the add tile.
		pick(upload, tile(grid, 0), picture("first"), picture("second"));
		assertTrue(Run.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, grid.getAdapter().getCount());
		((EditText) upload.findViewById(R.id.et_content)).setText(description);
		// btn_more submits the record, and the screen finishes once the submit succeeds.
		upload.findViewById(R.id.btn_more).performClick();
		assertTrue(Run.until(upload::isFinishing));
		return upload;
	}

	@Test
	public void recordUploadedFromTheMenuShowsInItsTabOnly() throws Exception {
		MedicalRecords records = records();
		// There are three tabs. The menu's btn_msg starts the upload screen with type "3", whose
		// record must show in tab 1 only; type "1" shows in tab 2.
		assertEquals(3, ((ViewPager) records.findViewById(R.id.id_page_vp)).getAdapter().getCount());
		records.findViewById(R.id.btn_more).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_msg).performClick();
		Intent intent = shadowOf(records).getNextStartedActivity();
		assertEquals("3", intent.getStringExtra("type"));
		assertFalse(menu.isShowing());

		UpLoadMedicalRecordActivity upload = upload(intent, "孕24周B超 " + System.nanoTime());
		assertEquals("B超单", upload.tv_title.getText().toString());
		String description = ((EditText) upload.findViewById(R.id.et_content)).getText().toString();

		// A fresh MedicalRecords is built because the first one loaded its tabs before the upload.
		records = records();
		assertTrue(rows(tab(records, 1)).contains(description));
		assertFalse(rows(tab(records, 0)).contains(description));
		assertFalse(rows(tab(records, 2)).contains(description));
	}

	@Test
	public void detailShowsTheRecordAndDeletingTakesItFromItsTab() throws Exception {
		String description = "血常规 " + System.nanoTime();
		upload(new Intent().putExtra("type", "1").putExtra("title", "其他"), description);
		MedicalRecords records = records();
		Fragment other = tab(records, 2);
		assertTrue(rows(other).contains(description));
		ListView list = (ListView) other.getView();
		// Position 1 is the first row after the list header, and the detail's text check proves it
		// is the record just uploaded.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(records).getNextStartedActivity();

		MedicalRecordDetailActivity detail = Robolectric.buildActivity(MedicalRecordDetailActivity.class, open).setup().get();
		// The toString of Run.texts' list wraps the text in brackets, and the regex strips them
		// before comparing.
		assertTrue(Run.until(() -> description.equals(Run.texts(detail.findViewById(R.id.tv_content)).toString().replaceAll("^\\[|\\]$", ""))));
		GridView grid = (GridView) detail.findViewById(R.id.gv_select_img);
		assertEquals(2, grid.getAdapter().getCount());
		// both tiles are laid out, as tall as the item layout's 80dp (a column wide)
		int side = Math.round(80 * detail.getResources().getDisplayMetrics().density);
		assertTrue(Run.until(() -> grid.getChildCount() == 2 && grid.getChildAt(1).getHeight() == side));
		grid.performItemClick(null, 1, 0);
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", -1));
		ArrayList<String> urls = pager.getStringArrayListExtra("image_urls");
		// Tile 1 is the second picture. Its url, minus the IMAGE_SEBER_API prefix, is the key for
		// the bytes "second" that the upload stored in LdServer.
		assertArrayEquals("second".getBytes(), server.file(urls.get(1).substring(Constants.IMAGE_SEBER_API.length())));

		detail.findViewById(R.id.btn_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_msg).performClick();
		assertTrue(Run.until(detail::isFinishing));
		// Deleting goes through the detail's menu. The tab that listed the record, still the same
		// fragment, must then drop it.
		assertTrue(Run.until(() -> !rows(other).contains(description)));

		// a record without pictures has no "list": its text shows, and no tiles
		MedicalRecordDetailActivity bare = Robolectric.buildActivity(MedicalRecordDetailActivity.class).setup().get();
		// Success is fed a reply by hand that holds only record.description.
		bare.Success("/webservice/getMedicalRecordDetail", new JSONObject().put("record", new JSONObject().put("description", "无图")));
		assertEquals("无图", ((TextView) bare.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(0, ((GridView) bare.findViewById(R.id.gv_select_img)).getAdapter().getCount());
	}

	@Test
	public void submittingWithoutPicturesOrTextIsRefused() throws Exception {
		UpLoadMedicalRecordActivity upload = Robolectric.buildActivity(UpLoadMedicalRecordActivity.class,
				new Intent().putExtra("type", "2").putExtra("title", "产检报告单")).setup().get();
		GridView grid = (GridView) upload.findViewById(R.id.gv_select_img);
		// a picture that fails to upload leaves the grid and is not sent again with the next one
		pick(upload, tile(grid, 0), "/gone/picture.jpg");
		assertTrue(Run.until(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast())));
		// A count of 1 is the add tile on its own.
		assertEquals(1, grid.getAdapter().getCount());
		// sent is the request count before the submits. The later checks allow exactly one more
		// request per successful upload, so the failed path is never sent again.
		int sent = server.received.size();
		cancelPick(upload, tile(grid, 0));
		((EditText) upload.findViewById(R.id.et_content)).setText("没有图片");
		upload.findViewById(R.id.btn_more).performClick();
		// With no picture, 请上传图片 is shown even though a description is set.
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		((EditText) upload.findViewById(R.id.et_content)).setText("");
		pick(upload, tile(grid, 0), picture("only"));
		assertTrue(Run.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
		upload.findViewById(R.id.btn_more).performClick();
		assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast());
		// sent + 1 is the upload of "only"; the refused submits send nothing.
		assertEquals(sent + 1, server.received.size());
		assertFalse(upload.isFinishing());

		// a deleted picture is neither sent nor uploaded again with the next one
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img_delete).performClick();
		((EditText) upload.findViewById(R.id.et_content)).setText("删了图片");
		upload.findViewById(R.id.btn_more).performClick();
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
		// The toast count is taken before the pick, so the wait ends on the upload's own toast,
		// whatever its text.
		int toasts = ShadowToast.shownToastCount();
		pick(upload, tile(grid, 0), picture("next"));
		assertTrue(Run.until(() -> ShadowToast.shownToastCount() > toasts));
		// sent + 2 means only "next" was uploaded; the deleted "only" was not sent again.
		assertEquals(sent + 2, server.received.size());
	}

	@Test
	public void aRecycledRowOfARecordWithoutPicturesShowsTheDefault() throws Exception {
		// The three records are one with a picture, one with an empty list and one with no list
		// key. Rows 1 and 2 reuse row 0's view as their convertView.
		List<JSONObject> list = new ArrayList<JSONObject>();
		list.add(new JSONObject("{list:[{imgurl:'medical/report1.png'}]}"));
		list.add(new JSONObject("{list:[]}"));
		list.add(new JSONObject());
		MedicalRecordAdapter adapter = new MedicalRecordAdapter(list, Robolectric.buildActivity(Activity.class).setup().get());
		View row = adapter.getView(0, null, null);
		ImageView picture = (ImageView) row.findViewById(R.id.iv_img);
		// Waits until row 0 shows a loaded picture rather than the default, so the reused row has
		// a real picture to overwrite.
		assertTrue(Run.until(() -> picture.getDrawable() != null && resId(picture) != R.drawable.icon_default_img));
		for (int i = 1; i < 3; i++) {
			adapter.getView(i, row, null);
			assertEquals(R.drawable.icon_default_img, resId(picture));
		}
	}

	private static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
