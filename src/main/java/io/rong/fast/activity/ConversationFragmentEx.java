/*
 * Shows an instant-messaging conversation as a titleless dialog over the host screen, with a
 * message list, a bubble for one passed-in message and a slide-out panel of clothing buttons. The
 * message list sits a third of the screen height down and starts hidden on each resume until the
 * user toggles it. The host pushes messages in through setMsgShow, which may be called off the UI
 * thread, and clothing taps are forwarded to the hosting BaseActivity. Closing the dialog reports
 * Dismiss to the registered listener unless setIsUpdate has flagged the close as an update.
 * setMsgShow and the click handlers use the views bound in findVIewUiId, so they must not run
 * before it.
 */
package io.rong.fast.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneno.ld.BaseActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ystb.LogUtil;
import com.quaneno.util.SwitchDpAndPx;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragmentEx extends ConversationFragment implements View.OnClickListener {

    /**
     * Receives Dismiss when the fragment is destroyed; stays null until setOnDisMissListener is
     * given a non-null value.
     */
    private OnDisMissListener listener;
    /**
     * 1 means the message list is hidden and the next tap on the toggle shows it; 0 means it is
     * shown. The start value matches the INVISIBLE set in onResume.
     */
    private int mlistStatus = 1;
    @Override
    public void onWarningDialog(String text) {
        // Warnings are dropped only when the conversation URI's last path segment is exactly
        // "chatroom"; every other conversation falls through to the default warning dialog.
        if(!this.getUri().getLastPathSegment().equals("chatroom")){
            super.onWarningDialog(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog theme without a title bar, so the fragment's own layout supplies the header and
        // back arrow.
        setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onDestroy() {
        // A close flagged through setIsUpdate skips Dismiss, so the host can tell an update apart
        // from the user closing the dialog.
        if (listener!=null&&!isUpdate){
            listener.Dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        // Adds the fragment with commitAllowingStateLoss instead of a plain commit, so showing it
        // after the host activity has saved its state does not throw IllegalStateException; the
        // add may then be lost if the activity is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    boolean mDismissed;
    boolean mShownByMe;

    @Override
    protected void findVIewUiId(View view) {
        super.findVIewUiId(view);
        iv_chat_show = (ImageView) view.findViewById(R.id.iv_show_chat_ui);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        rl_msg_chat = (RelativeLayout) view.findViewById(R.id.rl_msg_chat);
        rl_msg_bg = (RelativeLayout) view.findViewById(R.id.rl_msg_bg);

        rl_msg_bg.setVisibility(View.VISIBLE);

        rc_content = (FrameLayout) view.findViewById(R.id.rc_layout_msg_list);

        LogUtil.logD("rc_content ====================== " + rc_content);
        // Clears the list container's background so whatever is behind the dialog shows through
        // the messages.
        rc_content.setBackgroundColor(getResources().getColor(R.color.transparent));

        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog removes the fragment, which ends in onDestroy and the Dismiss
                // callback.
                ConversationFragmentEx.this.getDialog().dismiss();
            }
        });

        iv_chat_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two values of mlistStatus; any other value would leave the
                // list as it is.
                if (mlistStatus == 0) {
                    mList.setVisibility(View.INVISIBLE);
                    mlistStatus = 1;
                } else {
                    if (mlistStatus == 1) {
                        mList.setVisibility(View.VISIBLE);
                        mlistStatus = 0;
                    }
                }
            }
        });

        rl_cloth = (RelativeLayout) view.findViewById(R.id.rl_cloth);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        btn_cloth1 = (Button) view.findViewById(R.id.btn_cloth1);
        btn_cloth2 = (Button) view.findViewById(R.id.btn_cloth2);
        btn_cloth3 = (Button) view.findViewById(R.id.btn_cloth3);
        btn_show = (Button) view.findViewById(R.id.btn_show_cloth);
        btn_show.setOnClickListener(this);
        btn_cloth1.setOnClickListener(this);
        btn_cloth2.setOnClickListener(this);
        btn_cloth3.setOnClickListener(this);
        // The clothing panel itself is always visible; showClothUi decides whether it is slid in
        // or pushed mostly off-screen.
        rl_cloth.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mList.getLayoutParams();
        // Places the list a third of the screen height down, e.g. a topMargin of 640 px on a
        // display 1920 px tall.
        layoutParams.topMargin = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight()/3;
        mList.setLayoutParams(layoutParams);
        // Hidden on every resume, and mlistStatus set to 1 with it so the next toggle shows it.
        mList.setVisibility(View.INVISIBLE);
        mlistStatus = 1;
        super.onResume();
    }

    public void setOnDisMissListener(OnDisMissListener listener) {
        // A null listener is ignored, keeping any earlier one instead of clearing it.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Only Dismiss is called in this class, from onDestroy.
     */
    public interface OnDisMissListener {
        void Dismiss();

        void Update();
    }


    public void setMsgShow(final Message message) {
        LogUtil.logD(" ===========setMsgShowsetMsgShow============ " + rl_msg_chat);
        // Views are touched only inside this runnable so callers can deliver messages from any
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_msg_chat.setVisibility(View.VISIBLE);

                if (message.getContent() instanceof TextMessage) {
                    // The TextMessage is encoded to bytes and parsed as JSON; the bubble shows its
                    // "content" field, or an empty string if the field is absent. new String
                    // decodes with the platform default charset.
                    byte[] encoded = message.getContent().encode();
                    String data = new String(encoded);
                    try {
                        JSONObject object = new JSONObject(data);
                        tv_msg.setText(object.optString("content"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any non-text message hides the bubble; only voice messages are then acted
                    // on.
                    rl_msg_chat.setVisibility(View.GONE);
                    LogUtil.logD("语音消息=====================uri== " + message.getContent());
                    if (message.getContent() instanceof VoiceMessage) {
                        VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
                        Uri uri = voiceMessage.getUri();
                        LogUtil.logD("语音消息=====================uri== " + uri);
                        // Plays the voice clip through the shared AudioPlayManager; the listener
                        // only logs the start, stop and completion events.
                        AudioPlayManager.getInstance().startPlay(getActivity(), uri, new IAudioPlayListener() {
                            @Override
                            public void onStop(Uri uri) {
                                LogUtil.logD("==================onStop");
                            }

                            @Override
                            public void onStart(Uri uri) {
                                LogUtil.logD("==================onStart");
                            }

                            @Override
                            public void onComplete(Uri uri) {
                                LogUtil.logD("==================onComplete");
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Assumes the host is a com.quaneno.ld.BaseActivity; each clothing button passes its own
        // fixed identifier string to it.
        BaseActivity host = (BaseActivity) getActivity();
        if (id == R.id.btn_cloth1) {
            host.ReceiveClothesIdFromMobile("xiaoxizhuang");
        } else if (id == R.id.btn_cloth2) {
            host.ReceiveClothesIdFromMobile("xiaohuangyi");
        } else if (id == R.id.btn_show_cloth) {
            showClothUi();
        } else if (id == R.id.btn_cloth3) {
            host.ReceiveClothesIdFromMobile("defaultbaby");
        }

    }

    /**
     * When clothIsShow is false, a right margin of 0 pulls the panel fully into view and the arrow
     * turns from 0 to 180 degrees about its centre; when true, a margin of -62 dp converted to
     * pixels pushes the panel mostly past the right edge and the arrow turns back to 0.
     */
    private void showClothUi() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_cloth.getLayoutParams();
        RotateAnimation animation;
        if (clothIsShow == false) {
            layoutParams.rightMargin = 0;
            animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            layoutParams.rightMargin = SwitchDpAndPx.dip2px(getActivity(), -62); //dp
            animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        // Keeps the arrow at its end angle after the animation instead of snapping back.
        animation.setFillAfter(true);
        rl_cloth.setLayoutParams(layoutParams);
        iv_arrow.startAnimation(animation);
        // Flipped last so the branch above reads the state from before this tap.
        clothIsShow = !clothIsShow;
    }

}
