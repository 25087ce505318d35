/*
 * Walks through writing a post: choosing its circle from a popup, picking three pictures, removing
 * one, then filling in title and content and sending. It then checks the newest post on the
 * server, and checks that a feed opened beforehand reloads with the new post on top. The pictures
 * are real PNG files written to temporary files, so the upload carries content of a known size.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.ystb.SelectImgActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PostDynamicActivityTest {

	/**
	 * Writes a blank RGB image of the given size as a PNG to a new temporary file and returns its
	 * path; that size later shows up in the stored image name.
	 */
	private static String picture(int width, int height) throws Exception {
		File file = File.createTempFile("post", ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	@Test
	public void sendsAPostWithTwoPicturesThatTopsTheOpenFeed() throws Exception {
		LdServer server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		// The feed is opened before posting so the test can check later that it hears of the new
		// post.
		MotherCircleMainActivity feed = Robolectric.buildActivity(MotherCircleMainActivity.class, new Intent()).setup().get();
		ListView list = Rows.page(feed, 0);

		PostDynamicActivity activity = Robolectric.buildActivity(PostDynamicActivity.class, new Intent()).setup().get();
		// The circle choices come from getCommunityList, so the popup is opened only once that
		// call is the latest the server received.
		assertTrue(Run.until(() -> server.received.get(server.received.size() - 1).get("path").equals("/webservice/getCommunityList")));
		Button type = (Button) activity.findViewById(R.id.btn_type);
		type.performClick();
		PopupWindow circles = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) circles.getContentView().findViewById(R.id.lv_post_type);
		assertEquals(3, choices.getAdapter().getCount());
		// Position 1 of the three choices is 育儿经验, which the sent post carries as community_id
		// "2".
		choices.performItemClick(null, 1, 0);
		assertEquals("育儿经验", type.getText().toString());

		LinearLayout gallery = (LinearLayout) activity.findViewById(R.id.id_gallery);
		gallery.getChildAt(0).findViewById(R.id.iv_img).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SelectImgActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is told that up to 9 pictures may be chosen.
		assertEquals(9, pick.intent.getIntExtra("number", 0));
		shadowOf(activity).receiveResult(pick.intent, 0, null); // back pressed in the picker
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture(30, 20));
		paths.add(picture(40, 40));
		paths.add(picture(20, 50));
		shadowOf(activity).receiveResult(pick.intent, 1,
				new Intent().putExtra("status", "0").putStringArrayListExtra("img", paths));
		// Three pictures make four children, so the gallery holds one child besides the pictures.
		assertEquals(4, gallery.getChildCount());
		assertTrue(Run.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
		gallery.getChildAt(1).findViewById(R.id.iv_img_delete).performClick(); // the 40*40 is not sent
		assertEquals(3, gallery.getChildCount());

		((EditText) activity.findViewById(R.id.et_title)).setText("两张B超照");
		((EditText) activity.findViewById(R.id.et_content)).setText("宝宝好像在挥手");
		activity.findViewById(R.id.btn_more).performClick();
		assertTrue(Run.until(activity::isFinishing));

		// Index 0 of the server's posts is the newest, the one just sent.
		JSONObject post = server.circle.posts().get(0);
		assertEquals("两张B超照", post.optString("title"));
		assertEquals("2", post.optString("community_id"));
		// Each image entry is the upload path, then width*height, then two zeros. The 30 by 20
		// picture gives upload/<digits>.jpg-30*20-0-0, and no 40*40 entry is left.
		String[] images = post.optString("images").split(",");
		assertEquals(2, images.length);
		assertTrue(images[0], images[0].matches("upload/\\d+\\.jpg-30\\*20-0-0"));
		assertTrue(images[1], images[1].matches("upload/\\d+\\.jpg-20\\*50-0-0"));
		// the feed that was open hears of the new post and reloads
		assertTrue(Run.until(() -> Rows.find(list, "宝宝好像在挥手") == 0));
	}
}
