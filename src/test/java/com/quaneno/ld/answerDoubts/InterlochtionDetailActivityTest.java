/*
 * Opens InterlochtionDetailActivity on questions held by the test server and checks what each type
 * shows. For zhuiwen the screen offers one follow-up, which is sent here through a hand-built
 * ContinueQuestionsActivity and then listed. For yingcang it shows the question's pictures, opens
 * them in the pager and loads answers a page at a time.
 */
package com.quaneno.ld.answerDoubts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.answerDoubts.bean.AnswerDataBean;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterlochtionDetailActivityTest {

	private LdServer server;

	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
	}

	/**
	 * Waits up to 5 s for both the answer list and the question title, since both arrive from the
	 * server after setup.
	 */
	private static InterlochtionDetailActivity open(String id, String type) {
		InterlochtionDetailActivity activity = Robolectric.buildActivity(InterlochtionDetailActivity.class,
				new Intent().putExtra("QusetionId", id).putExtra("type", type)).setup().get();
		assertTrue(Run.until(() -> answers(activity) > 0 && ((TextView) activity.findViewById(R.id.tv_disease)).length() > 0));
		return activity;
	}

	private static int answers(InterlochtionDetailActivity activity) {
		ListView list = activity.findViewById(R.id.lv_interchtion_detail);
		// Counts only answer rows: headers and footers are subtracted, and a list that has no
		// adapter yet counts 0.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String answer(InterlochtionDetailActivity activity, int i) {
		ListView list = activity.findViewById(R.id.lv_interchtion_detail);
		// Answer i sits after the header rows, so the header count is added to its index.
		return ((AnswerDataBean) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getContent();
	}

	@Test
	public void followUpSentFromTheNextScreenAppearsAndHidesTheButton() throws Exception {
		InterlochtionDetailActivity activity = open("102", "zhuiwen");
		assertEquals("孕检发现胎儿室间隔缺损", ((TextView) activity.findViewById(R.id.tv_disease)).getText().toString());
		assertEquals("小雨妈妈", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_img).getVisibility());
		assertEquals(1, answers(activity));
		TextView button = activity.findViewById(R.id.btn_more);
		assertEquals("追问", button.getText().toString());
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		// Robolectric only records the started activity, so the follow-up screen is built from
		// that intent by hand and its result code is fed back below.
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("102", next.getStringExtra("QusetionId"));
		assertEquals("孕检发现胎儿室间隔缺损", new JSONObject(next.getStringExtra("question")).getString("title"));
		ContinueQuestionsActivity followUp = Robolectric.buildActivity(ContinueQuestionsActivity.class, next).setup().get();
		((EditText) followUp.findViewById(R.id.et_desc)).setText("出生后第一次复查什么时候做？");
		followUp.findViewById(R.id.btn_more).performClick();
		assertTrue(Run.until(followUp::isFinishing));
		shadowOf(activity).receiveResult(next, shadowOf(followUp).getResultCode(), null);

		// After the result the list grows to two answers, with the follow-up second, and the
		// button is gone.
		assertTrue(Run.until(() -> answers(activity) == 2));
		assertEquals("出生后第一次复查什么时候做？", answer(activity, 1));
		assertEquals(View.GONE, button.getVisibility());
		// the server now marks the question followed up: reopened, it offers no second one
		assertEquals(View.GONE, open("102", "zhuiwen").findViewById(R.id.btn_more).getVisibility());
	}

	@Test
	public void hiddenTypeShowsPicturesAndPagesTheAnswers() throws Exception {
		InterlochtionDetailActivity activity = open("101", "yingcang");
		assertEquals(View.GONE, activity.findViewById(R.id.btn_more).getVisibility());
		ViewGroup pictures = activity.findViewById(R.id.ll_img);
		// Question 101 has two pictures; tapping the second opens the pager on both URLs with
		// index 1.
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(Arrays.asList(Constants.IMAGE_SEBER_API + "qa/q101_1.png", Constants.IMAGE_SEBER_API + "qa/q101_2.png"),
				pager.getSerializableExtra("image_urls"));
		assertEquals(1, pager.getIntExtra("image_index", 0));
		// The picture URL refers to a file the test server really holds.
		assertNotNull(server.file("qa/q101_2.png"));

		// The first page holds 10 answers; load more brings the remaining 2, the last of them at
		// index 11.
		assertEquals(10, answers(activity));
		activity.findViewById(R.id.tv_loadmore_morecomment).performClick();
		assertTrue(Run.until(() -> answers(activity) == 12));
		assertEquals("复查结果出来后可再来问答咨询。", answer(activity, 11));
	}
}
