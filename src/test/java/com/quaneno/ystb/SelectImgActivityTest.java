/*
 * Runs SelectImgActivity against a fake media store filled with generated PNG files. The @Before
 * method registers MediaProvider under MediaStore.AUTHORITY and adds four pictures with different
 * modified times. The grid lists the three non-GIF ones newest first: newer (300), older (100),
 * oldest (50). Tests tap cells, then check the result intent the activity finishes with: result
 * code 1, a status string and the "img" path list. Status is "0" for the OK button and "2" for
 * back. The other tests cover compression into the cache directory, a file that fails to decode,
 * and missing external storage.
 */
package com.quaneno.ystb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SelectImgActivityTest {

	/** The device's media provider: picture rows in an in-memory SQLite table. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives an in-memory database, so each registered provider
		 * starts empty.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Only the columns that picture() fills are declared.
			db.execSQL("create table images (_id integer primary key, _data text, title text,"
					+ " mime_type text, date_modified integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored: every query reads the single images table with the caller's
			// projection, selection and sort.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the content uri with the new row id appended; insert returns -1 on failure,
			// which would end up in the uri.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Delete and update change nothing and report 0 rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Absolute file paths of the generated pictures, used to check the returned "img" list.
	 */
	private String oldest, older, newer;

	@Before
	public void deviceWithPictures() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		older = picture("older", "image/png", 100, 40, 30);
		newer = picture("newer", "image/jpeg", 300, 30, 40);
		oldest = picture("oldest", "image/png", 50, 20, 20);
		// The GIF is inserted but is expected not to appear in the grid, which shows only 3 cells.
		picture("moving", "image/gif", 200, 10, 10);
	}

	@Test
	public void picksUpToTheNumberAndReturnsThePaths() {
		SelectImgActivity activity = start(new Intent().putExtra("number", 2));
		GridView grid = activity.findViewById(R.id.id_gridView);
		assertEquals(3, grid.getAdapter().getCount());
		TextView ok = activity.findViewById(R.id.btn_ok);
		// With a limit of 2: tap 0 picks newer, tap 1 picks older, tap 1 again unpicks it, tap 2
		// picks oldest, and the last tap on 1 is refused with the limit toast.
		for (int i : new int[] { 0, 1, 1, 2, 1 }) {
			grid.getChildAt(i).findViewById(R.id.id_item_image).performClick();
		}
		assertEquals("选择已经超过2张图片", ShadowToast.getTextOfLatestToast());
		// The button shows picked/limit, so 2/2.
		assertEquals("完成2/2", ok.getText().toString());
		// the first cell's thumbnail is the 30x40 picture "newer" itself, decoded from its file
		assertTrue(Run.until(() -> {
			Object shown = ((ImageView) grid.getChildAt(0).findViewById(R.id.id_item_image)).getDrawable();
			Bitmap thumb = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
			return thumb != null && thumb.getWidth() == 30 && thumb.getHeight() == 40;
		}));

		ok.performClick();
		// The paths come back in the order they were picked.
		assertResult(activity, "0", Arrays.asList(newer, oldest));
	}

	@Test
	public void backReturnsThePicksSoFar() {
		SelectImgActivity activity = start(new Intent().putExtra("number", 3));
		GridView grid = activity.findViewById(R.id.id_gridView);
		grid.getChildAt(1).findViewById(R.id.id_item_image).performClick();
		activity.onBackPressed();
		// Back finishes with status "2" and whatever was picked so far, here only cell 1, older.
		assertResult(activity, "2", Arrays.asList(older));
	}

	@Test
	public void oneTapReturnsACompressedCopy() {
		// With a limit of 1, a single tap is expected to finish the activity without pressing OK.
		SelectImgActivity activity = start(new Intent().putExtra("number", 1).putExtra("isCompress", true));
		GridView grid = activity.findViewById(R.id.id_gridView);
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		assertTrue(Run.until(activity::isFinishing));
		List<String> img = shadowOf(activity).getResultIntent().getStringArrayListExtra("img");
		// The compressed copy is named after the source file, newer.png, and placed in the cache
		// directory.
		File copy = new File(activity.getCacheDir(), "newer.png");
		assertEquals(Arrays.asList(copy.getAbsolutePath()), img);
		assertTrue(copy.length() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes file contents as a device does
	public void aPictureThatDoesNotDecodeComesBackAsPicked() throws IOException {
		// Modified time 400 makes this the newest picture, so it is cell 0.
		String broken = picture("broken", "image/jpeg", 400, 10, 10);
		// Overwriting the PNG with plain text makes decoding fail while the media row still points
		// at the file.
		Files.write(Paths.get(broken), "no picture".getBytes());
		SelectImgActivity activity = start(new Intent().putExtra("number", 1).putExtra("isCompress", true));
		((GridView) activity.findViewById(R.id.id_gridView)).getChildAt(0).findViewById(R.id.id_item_image).performClick();
		assertTrue(Run.until(activity::isFinishing));
		// When decoding fails, the original path comes back instead of a cache copy.
		assertEquals(Arrays.asList(broken), shadowOf(activity).getResultIntent().getStringArrayListExtra("img"));
	}

	@Test
	public void noStorageSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SelectImgActivity activity = Robolectric.buildActivity(SelectImgActivity.class,
				new Intent().putExtra("number", 2)).setup().get();
		// The toast may appear after setup returns, so the test waits for it.
		assertTrue(Run.until(() -> "获取图片失败".equals(ShadowToast.getTextOfLatestToast())));
		// No adapter is set when the pictures cannot be loaded.
		assertEquals(null, ((GridView) activity.findViewById(R.id.id_gridView)).getAdapter());
	}

	private SelectImgActivity start(Intent intent) {
		SelectImgActivity activity = Robolectric.buildActivity(SelectImgActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.id_gridView);
		// The adapter is set asynchronously, so the test waits for it, then advances the main
		// looper 100 ms so posted work runs before any cell is tapped.
		assertTrue(Run.until(() -> grid.getAdapter() != null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	private static void assertResult(Activity activity, String status, List<String> img) {
		assertTrue(activity.isFinishing());
		// The tests expect result code 1 for OK and back alike, with the difference carried only
		// in the status extra.
		assertEquals(1, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertNotNull(result);
		assertEquals(status, result.getStringExtra("status"));
		assertEquals(img, result.getStringArrayListExtra("img"));
	}

	/** A solid PNG file on the device, listed in the media provider. */
	private static String picture(String title, String mime, long modified, int width, int height)
			throws IOException {
		// The file always ends in .png, whatever mime type the media row claims.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), title + ".png");
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// Each row is a filter byte 0 (no filter) followed by RGB pixels: red 200, green the
		// modified time mod 256, blue 40, so modified 300 gives green 44.
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(new byte[] { (byte) 200, (byte) (modified % 256), 40 });
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(raw.toByteArray());
		}
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		// IHDR is width and height as 4-byte big-endian values, then bit depth 8 and colour type 2
		// (RGB). Only the low byte is written, so width and height must stay below 256.
		new DataOutputStream(ihdr).write(new byte[] { 0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0 });
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// The standard 8-byte PNG signature comes first, then the IHDR, IDAT and IEND chunks,
			// in that order.
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", idat.toByteArray());
			chunk(out, "IEND", new byte[0]);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		row.put(MediaStore.Images.Media.TITLE, title);
		row.put(MediaStore.Images.Media.MIME_TYPE, mime);
		row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		// The row is inserted through the content resolver, so it reaches the MediaProvider
		// registered for MediaStore.AUTHORITY.
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getAbsolutePath();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		// As PNG requires, the CRC covers the chunk type and the data, but not the length.
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		out.writeInt(data.length);
		// writeBytes writes the low byte of each char, which is enough for the four ASCII type
		// letters.
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
