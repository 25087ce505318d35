/*
 * Runs one chat screen for a person, doctor or group conversation, chosen from the title in the
 * launch URI. initTitle splits that title into a display name, an optional image code and a type
 * ("1" doctor, "2" group with a finish action, "3" rated chat), and the type then steers the
 * menus, popups and unread-count refreshes in onDestroy. Server calls go through one
 * HttpRequestUtils whose replies return to Success, which tells them apart by URL. A broadcast
 * receiver is registered when the layout is chosen and removed in onDestroy. The popupWindow field
 * is shared by all three popups.
 */
package io.rong.fast.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaneno.ld.img.R;
import com.quaneno.ld.view.CommentStar;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.BaseActivity;
import com.quaneno.msg.SendAndReceiveMsg;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.Utils;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationActivity extends BaseActivity implements
		HttpRequestListener {
	private String targetId;
	/**
	 * Each history page is appended to listdata, which is sent as chat_record when a group
	 * consultation is finished.
	 */
	List<JSONObject> list = new ArrayList<JSONObject>();
	JSONArray listdata = new JSONArray();
	PopupWindow popupWindow;
	String codeImg;
	private HttpRequestUtils request;
	@Override
	@SuppressLint("NewApi")
	protected int InitContentView() {
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the screen.
		initReceive();
		return R.layout.conversation;
	}

	private String chatId;

	private FrameLayout rl_msg;
	private RelativeLayout rl_title;

	private ImageView iv_chat_bg;

	private String chatBgCacheName = "chatbgcachename";

	private AutoRefreshListView listview;

	@Override
	protected void findId() {
		// Family chats, launched with startType "isHome", tint the title bar and message area;
		// other chats keep the layout colours.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("startType"))
				&& "isHome".equals(getIntent().getStringExtra("startType"))) {
			LogUtil.logD("这是家人的聊天3== "
					+ getIntent().getStringExtra("startType"));
			rl_title = (RelativeLayout) findView(R.id.rl_title);
			rl_title.setBackgroundColor(getResources().getColor(
					R.color.home_chat_bg));
			rl_msg = (FrameLayout) findView(R.id.rl_msg);
			rl_msg.setBackgroundColor(getResources().getColor(
					R.color.home_chat_bg));
			LogUtil.logD("=================4");
		}
		iv_chat_bg = (ImageView) findView(R.id.iv_chat_bg);
		 listview = (AutoRefreshListView) findView(R.id.rc_list);
		 listview.setBackgroundColor(getResources()
					.getColor(
							R.color.rc_normal_bg));
	}

	private boolean isDoctor = false;

	/**
	 * Stays "0" unless the title carries a type prefix of "1", "2" or "3".
	 */
	private String type = "0";

	@Override
	protected void initTitle() {
		tv_more.setVisibility(View.GONE);
		iv_more.setVisibility(View.VISIBLE);
		iv_more.setImageResource(R.drawable.icon_huangzhuang);

		LogUtil.logD(" =====getIntent().getData().getQueryParameter========== "
				+ getIntent().getData().toString());
		// targetId and chatId come from the same query parameter; targetId is used for history
		// paging, chatId for server calls and the background cache key.
		targetId = getIntent().getData().getQueryParameter("targetId");
		LogUtil.logD(" =====targetId========== " + targetId);

		// The URI is expected to carry a title, since name.contains runs on it without a check.
		String name = getIntent().getData().getQueryParameter("title");
		chatId = getIntent().getData().getQueryParameter("targetId");
		LogUtil.logD(" =====name========== " + name);
		// The title may carry an image code after "aaabbbccc"
		if (name.contains("aaabbbccc")) {
			String[] split = name.split("aaabbbccc");
			name = split[0];
			codeImg = split[1];
		}
		LogUtil.logD(" =====title========== " + name);
		// "<type>qwertyuiopljkhgfdsazxc<title>" marks a doctor or group chat
		String[] split = name.split("qwertyuiopljkhgfdsazxc");
		// For example "2", the separator and "Group A" splits into two parts, so the title shows
		// "Group A" with the finish icon and type becomes "2". A title without the separator gives
		// one part and is shown whole.
		if (split.length == 2) {
			if ("1".equals(split[0])) {
				tv_title.setText(split[1]);
				iv_more1.setVisibility(View.GONE);
				isDoctor = true;
				type = "1";
				// Uses request, so initData must already have created it when this runs.
				requesDoctorStatus();
			} else if ("2".equals(split[0])) {
				tv_title.setText(split[1]);
				iv_more1.setVisibility(View.VISIBLE);
				iv_more1.setImageResource(R.drawable.icon_finish);
				type = "2";
			} else if ("3".equals(split[0])) {
				type = "3";
				tv_title.setText(split[1]);
			}
		} else {
			isDoctor = false;
			tv_more.setVisibility(View.GONE);
			tv_title.setText(name);
			iv_more1.setVisibility(View.GONE);
		}
	}

	/**
	 * The reply arrives in Success under the same relative URL and goes to handlerDocStatus.
	 */
	private void requesDoctorStatus() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", chatId);
		params.put("userid", Constants.userid);
		params.put("token", Constants.token);
		request.StringRequestPost("webservice/getMemberOnlineStatus", params);
	}

	@Override
	protected void initData() {
		request = new HttpRequestUtils(this);
		request.SetListener(this);
		
	}

	@Override
	protected void onResume() {
	
		// Reset before the cache check, so a removed background image falls back to the plain
		// colour.
		listview.setBackgroundColor(getResources().getColor(
				R.color.rc_normal_bg));
		super.onResume();
		
		// Chat backgrounds are stored as image names in a private preferences file keyed by chat
		// id; an empty result means none is chosen.
		String img = getSharedPreferences(this.chatBgCacheName, MODE_PRIVATE).getString(
				this.chatId, "");
		if (!TextUtils.isEmpty(img)) {
			String url = Constants.IMAGE_SEBER_API + img;
			LogUtil.logD("有选择缓存图片 ============== " + url);
			ColorDrawable defaultBg = new ColorDrawable(getResources().getColor(
					R.color.rc_normal_bg));
			GlideUtils.loadImageViewLoding(this,
					url, this.iv_chat_bg, defaultBg, defaultBg);
			this.iv_chat_bg.setVisibility(View.VISIBLE);
			// The list is made transparent so the image view behind it shows through.
			listview.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		} else {

			LogUtil.logD("没有选择缓存图片 ============== ");
			listview.setBackgroundColor(getResources().getColor(
					R.color.rc_normal_bg));
			this.iv_chat_bg.setVisibility(View.GONE);
		}
		// For the Constants.KF_ID chat the back button stays disabled for 500 ms after each
		// resume; onBackPressed checks the same flag, so the hardware back key is blocked too.
		if ((!TextUtils.isEmpty(chatId)) && (Constants.KF_ID.equals(chatId))) {
			btn_title_back.setClickable(false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					btn_title_back.setClickable(true);
				}
			}, 500L);
		}
		
	}

	@Override
	public void onBackPressed() {
		if (!btn_title_back.isClickable()) {
			LogUtil.logD("返回按钮不可点击===================");
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Only the popup held last in the shared field can be dismissed here.
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}
		// Each branch asks for fresh unread counts for the kind of chat just left, with "0" for
		// doctor chats and "2" for type "3" chats.
		if (isDoctor) {
			Utils.GetDocUnreadMsgNumber(
					com.quaneno.ld.BaseActivity.GetDoctorUnReadmUnityRecieverName,
					com.quaneno.ld.BaseActivity.ReceiveDoctorUnReadMsgFromMobile,
					com.quaneno.ld.BaseActivity.mGetDoctorUnReadMsgNumberId,
					com.quaneno.ld.BaseActivity.allDoctorList,"0");
		}
		if ("2".equals(type)) {
			// A successful finishConsultation clears this receiver name before onDestroy runs,
			// because finish() does not destroy the activity at once, so this refresh is then
			// skipped.
			if (!TextUtils.isEmpty(com.quaneno.ld.BaseActivity.GetUnReadMsgNumberByGroupUnityRecieverName)) {
				Utils.GetUnReadMsgNumberByGroup(
						com.quaneno.ld.BaseActivity.GetUnReadMsgNumberByGroupUnityRecieverName,
						com.quaneno.ld.BaseActivity.ReceiveUnReadMsgNumberByGroupFromMobile,
						com.quaneno.ld.BaseActivity.mGetUnReadMsgNumberByGroupId,
						com.quaneno.ld.BaseActivity.allGroupId);
			}
		} else if ("3".equals(type)) {
			if (!TextUtils.isEmpty(com.quaneno.ld.BaseActivity.mGetDoctorUnReadMsgNumberId)) {
				LogUtil.logD("发送通知刷新1=====");
				Utils.GetDocUnreadMsgNumber(
						com.quaneno.ld.BaseActivity.GetDoctorUnReadmUnityRecieverName,
						com.quaneno.ld.BaseActivity.ReceiveDoctorUnReadMsgFromMobile,
						com.quaneno.ld.BaseActivity.mGetDoctorUnReadMsgNumberId,
						com.quaneno.ld.BaseActivity.allDoctorList,"2");
			}
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

		@Override
	public void ClickMore(View view) {
		// Passes chatId, the same key onResume uses to look up the stored background.
		Intent intent = new Intent(ConversationActivity.this,
				SelectChatBgActivity.class);
		intent.putExtra("id", chatId);
		this.startActivity(intent);
	}

	@Override
	public void ClickMore1(View view) {
		// Because of the second test this opens only for type "2".
		if (!"1".equals(type) && "2".equals(type)) {
			this.showFinishConfirmPopupwindow();
		}
	}

	// Collects the group history page by page (100 per call), then submits it
	private void ClickFinishEvent(int startmsgid) {
		// The page size of 100 here must match the size test and the index 99 below.
		RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, targetId, startmsgid, 100, new RongIMClient.ResultCallback<List<Message>>() {

			@Override
			public void onSuccess(List<Message> messages) {
					// Each tap on OK starts listdata empty, and each page is appended to it. Both
					// branches convert and append the page before deciding whether to continue.
					if (messages.size() < 100) {
						LogUtil.logD("获取历史消息成功,消息取完了"+messages.size());
						ArrayList<JSONObject> listsdata = SendAndReceiveMsg.handlerDoctorGroupMsg(messages);
							for (int t = 0; t < listsdata.size(); t++) {
								listdata.put(listsdata.get(t));
							}
						requestFinish();
					} else {
						LogUtil.logD("获取历史消息成功,消息没有取完"+messages.size() );
							ArrayList<JSONObject> listsdata = SendAndReceiveMsg.handlerDoctorGroupMsg(messages);
							for (int t = 0; t < listsdata.size(); t++) {
								listdata.put(listsdata.get(t));
							}
						// The id of the 100th message starts the next page. With 250 messages the
						// pages hold 100, 100 and 50, and the 50 ends the loop. With exactly 200 a
						// third, empty page ends it.
						ClickFinishEvent(messages.get(99).getMessageId());
					}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// On error nothing is submitted; the next tap on OK collects the pages afresh.
				LogUtil.logD("获取历史消息失败"+errorCode.toString());
			}
		});
	}

	/**
	 * Sends the whole collected history as one JSON string, together with the consultation id held
	 * in Constants.
	 */
	private void requestFinish() {
		LogUtil.logD("obj== 消息记录=== " + listdata.toString());
		Map<String, String> params = new HashMap<String, String>();
		params.put("con_id", Constants.con_id);
		params.put("chat_record", listdata.toString());
		params.put("userid", Constants.userid);
		params.put("token", Constants.token);
		request.StringRequestPost("/webservice/finishConsultation", params);
	}

	private void handlerDocStatus(JSONObject obj) {
		// Only status "0" opens the notice popup; any other or missing status shows nothing.
		String status = obj.optString("status");
		if (!TextUtils.isEmpty(status)) {
			if ("0".equals(status)) {
				LogUtil.logD("status ====== ");
				initPopupWindow();
			}
		}

	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void initPopupWindow() {
		popupWindow = new PopupWindow(this);
		final View pop = LayoutInflater.from(this).inflate(
				R.layout.popup_doctor_chat, null);

		Button btn_ok = (Button) pop.findViewById(R.id.btn_ok);
		Button btn_close = (Button) pop.findViewById(R.id.btn_close);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		btn_close.setOnClickListener(listener);
		btn_ok.setOnClickListener(listener);
		Utils.SetPopupWindowLayout(pop, popupWindow);
		// A touch released above the top of pop_layout, meaning on the dimmed area, closes the
		// popup. Returning true consumes every touch.
		pop.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = pop.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss(); // 隐藏起来
					}
				}
				return true;
			}
		});
		popupWindow.showAtLocation(pop, Gravity.BOTTOM, 0, 0);
	}

	private CommentStar rb;

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void showCommentpopupwindow() {
		// Replaces popupWindow, so any earlier popup is no longer reachable through the field.
		popupWindow = new PopupWindow(this);

		View pop = LayoutInflater.from(this).inflate(
				R.layout.popup_doctor_comment, null);
		Button btn_ok = (Button) pop.findViewById(R.id.btn_ok);
		Button btn_close = (Button) pop.findViewById(R.id.btn_close);
		rb = (CommentStar) pop.findViewById(R.id.rb_comment_star);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close leaves the chat unrated and ends the screen at once.
				popupWindow.dismiss();
				ConversationActivity.this.finish();
			}
		};
		btn_close.setOnClickListener(listener);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK only posts the rating; the popup and screen close in Success once the server
				// accepts it.
				requestComment();
			}
		});
		Utils.SetPopupWindowLayout(pop, popupWindow);
		popupWindow.showAtLocation(pop, Gravity.BOTTOM, 0, 0);
	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void showFinishConfirmPopupwindow() {
		popupWindow = new PopupWindow(this);

		View pop = LayoutInflater.from(this).inflate(
				R.layout.popup_doctor_finish_confirm, null);
		Button btn_ok = (Button) pop.findViewById(R.id.btn_ok);
		Button btn_close = (Button) pop.findViewById(R.id.btn_close);
		// Reads the star view from the confirm layout into the same rb field as the rating popup,
		// so rb points to the widget of whichever popup was shown last.
		rb = (CommentStar) pop.findViewById(R.id.rb_comment_star);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		};
		btn_close.setOnClickListener(listener);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first keeps pages from an earlier attempt out of the new record. The
				// paging starts from -1.
				listdata = new JSONArray();
				ClickFinishEvent(-1);
			}
		});
		Utils.SetPopupWindowLayout(pop, popupWindow);
		popupWindow.showAtLocation(pop, Gravity.BOTTOM, 0, 0);
	}

	private void requestComment() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("con_id", Constants.con_id);
		// The star count is sent as a decimal string.
		params.put("evaluate_score", rb.getStarnumber() + "");
		params.put("userid", Constants.userid);
		params.put("token", Constants.token);
		request.StringRequestPost("/webservice/addConsultationEvaluate", params);
	}

	@Override
	public void Success(String url, JSONObject obj) {
		// URLs are matched as exact strings, so each must equal what was posted, including whether
		// it has a leading slash.
		if ("webservice/getMemberOnlineStatus".equals(url)) {
			LogUtil.logD("获取医生状态成功" + obj.toString());
			handlerDocStatus(obj);
		} else if ("/webservice/finishConsultation".equals(url)) {
			LogUtil.logD("结束成功");
			finish();
			// Tells the Unity side to refresh group data, then clears the receiver name to stop
			// the duplicate refresh in onDestroy.
			Utils.SendMsgToUnityUpdateData(
					com.quaneno.ld.BaseActivity.GetUnReadMsgNumberByGroupUnityRecieverName,
					com.quaneno.ld.BaseActivity.ReceiveUnReadMsgNumberByGroupFromMobile,
					com.quaneno.ld.BaseActivity.mGetUnReadMsgNumberByGroupId);
			com.quaneno.ld.BaseActivity.GetUnReadMsgNumberByGroupUnityRecieverName = "";
		}else if ("/webservice/addConsultationEvaluate".equals(url)) {
			LogUtil.logD("评论成功成功");
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			finish();
		}

	}

	@Override
	public void Failure(String url, String code, String msg) {
		// Every failed request shows only the server message, whatever the URL.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void Start(String url) {
		// Start and End bracket every request, so the progress HUD covers each call.
		ProgressHUD.show(this, "", true, false, null);
	}

	@Override
	public void End(String url) {
		ProgressHUD.dismissHud();
	}

	private CommentBroadcastReceiver receiver;

	// 注册广播
	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.bc_group_doctor_chat_finish);
		receiver = new CommentBroadcastReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Acts on the chat-finish broadcast only in type "3" chats, where it asks the user for a star
	 * rating.
	 */
	public class CommentBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.bc_group_doctor_chat_finish
					.equals(intent.getAction())) {
				LogUtil.logD("收到了广播了，去弹框=====");
				if ("3".equals(type)) {
					showCommentpopupwindow();
				}
			}
		}
	}
}
