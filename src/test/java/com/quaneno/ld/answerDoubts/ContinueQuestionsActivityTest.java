/*
 * Drives ContinueQuestionsActivity against the test server in two modes: zhuiwen, a follow-up that
 * can carry up to three pictures, and huida, an answer without pictures. The tests pick pictures
 * through faked picker results and wait on the upload toasts. They count the addEnQuestionReply
 * calls the server records to tell whether a submit reached it.
 */
package com.quaneno.ld.answerDoubts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.ystb.SelectImgActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContinueQuestionsActivityTest {

	private LdServer server;

	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
	}

	/**
	 * Passes the question as a JSON string with title 问题<id> and content 内容<id>.
	 */
	private ContinueQuestionsActivity open(String id, String type) throws Exception {
		JSONObject question = new JSONObject().put("title", "问题" + id).put("content", "内容" + id);
		Intent intent = new Intent().putExtra("QusetionId", id).putExtra("type", type).putExtra("question", question.toString());
		return Robolectric.buildActivity(ContinueQuestionsActivity.class, intent).setup().get();
	}

	/** Taps the title bar's submit with the text; returns how many replies the server got meanwhile. */
	private int submit(ContinueQuestionsActivity activity, String text) {
		// The difference between the two server counts gives the replies this tap sent. When the
		// text is rejected the screen does not finish, so Run.until spends its whole 5 s before
		// returning.
		int before = count("addEnQuestionReply");
		((EditText) activity.findViewById(R.id.et_desc)).setText(text);
		activity.findViewById(R.id.btn_more).performClick();
		Run.until(activity::isFinishing);
		return count("addEnQuestionReply") - before;
	}

	private int count(String call) {
		int n = 0;
		// Iterates while holding the list's monitor, since the server may append to the list
		// during the count.
		synchronized (server.received) {
			for (java.util.Map<String, String> r : server.received) {
				if (("/webservice/" + call).equals(r.get("path"))) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void followUpWithAPictureIsSentAndClosesWithResult() throws Exception {
		ContinueQuestionsActivity activity = open("104", "zhuiwen");
		assertEquals("提交追问", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("问题104", ((TextView) activity.findViewById(R.id.tv_disease)).getText().toString());

		// Empty text is refused on the device: no request is sent, only a toast is shown.
		assertEquals(0, submit(activity, ""));
		assertEquals("请输入您的追问内容!", ShadowToast.getTextOfLatestToast());

		// the add button asks for up to 3 pictures; the picked one is uploaded as kind "30"
		ViewGroup strip = activity.findViewById(R.id.ll_img);
		// Before any upload, the strip's only child is the add button.
		strip.getChildAt(0).findViewById(R.id.iv_img).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectImgActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(3, pick.getIntExtra("number", 0));
		// leaving the picker without a result changes nothing
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(1, strip.getChildCount());
		// a picture that fails to upload is dropped, and is not sent again with the next pick
		pickAndWait(activity, pick, "图片上传失败", new File("/gone/picture.jpg").getPath());
		assertEquals(1, strip.getChildCount());
		File removed = File.createTempFile("followup", ".jpg");
		File picture = File.createTempFile("followup", ".jpg");
		Files.write(removed.toPath(), "removed".getBytes());
		Files.write(picture.toPath(), "picture".getBytes());
		// Two uploaded files give 3 children, two pictures plus the add button, and the first
		// picture shows its delete icon.
		pickAndWait(activity, pick, "图片上传成功", removed.getPath(), picture.getPath());
		assertEquals(3, strip.getChildCount());
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.iv_img_delete).getVisibility());
		// a picture removed before sending is not attached
		strip.getChildAt(0).findViewById(R.id.iv_img_delete).performClick();
		assertEquals(2, strip.getChildCount());

		assertEquals(1, submit(activity, "今天胎动恢复了，还需要去医院吗？"));
		// A successful submit closes the screen with result code 1.
		assertEquals(1, shadowOf(activity).getResultCode());
		JSONArray replies = server.qa.replies("104");
		JSONObject reply = replies.getJSONObject(replies.length() - 1);
		assertEquals("今天胎动恢复了，还需要去医院吗？", reply.getString("content"));
		assertEquals("1", reply.getString("add_ask"));
		// Only one file is attached, and its stored bytes read picture, so both the deleted file
		// and the failed file were left out.
		assertEquals(1, reply.getJSONArray("file_list").length());
		String path = reply.getJSONArray("file_list").getJSONObject(0).getString("real_name");
		assertEquals("picture", new String(server.file(path)));
	}

	private static void pickAndWait(Activity activity, Intent pick, String toast, String... paths) {
		// Resetting first keeps the wait from matching a toast left by an earlier pick.
		ShadowToast.reset();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("status", "0")
				.putStringArrayListExtra("img", new ArrayList<String>(Arrays.asList(paths))));
		assertTrue(Run.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void answerHasNoPicturesAndNeedsText() throws Exception {
		ContinueQuestionsActivity activity = open("103", "huida");
		assertEquals("提交回答", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// In huida mode the picture scroller is hidden and the empty-text toast is different.
		assertEquals(View.GONE, activity.findViewById(R.id.hsl_img).getVisibility());
		assertEquals(0, submit(activity, ""));
		assertEquals("请输入您的答案!", ShadowToast.getTextOfLatestToast());

		assertEquals(1, submit(activity, "复查前正常喂奶就行。"));
		JSONArray replies = server.qa.replies("103");
		// add_ask is 0 for an answer and 1 for a follow-up, as the first test shows.
		assertEquals("0", replies.getJSONObject(replies.length() - 1).getString("add_ask"));
	}
}
