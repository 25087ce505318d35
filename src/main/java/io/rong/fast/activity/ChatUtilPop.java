/*
 * Shows a full-screen chat input popup with a text field, a send button, a voice toggle and an
 * audio-input button. initPopupWindow inflates the layout, hands it to InitView to bind the
 * widgets and register this object as their click listener, then to SetPopupWindowLayout to
 * configure the window, and finally shows it. onClick switches between text and voice input using
 * the inputType field, which starts at 0 for text.
 */
package io.rong.fast.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quaneno.ld.img.R;
import com.quaneno.ystb.LogUtil;

import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.model.Conversation;

public class ChatUtilPop implements View.OnClickListener {
    private Context mContext;
    private PopupWindow popupWindow;
    private ImageView rc_voice_toggle;
    private EditText et_msg;
    private Button btn_send_msg;
    private Button rc_audio_input_toggle;
    private AutoRefreshListView listview;

    //0文本， 1语音，
    private int inputType = 0;
    ConversationFragmentEx fragment;


    /**
     * Stores the context that initPopupWindow later uses to create both the window and the layout
     * inflater.
     */
    public ChatUtilPop(Context context) {
        this.mContext = context;
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public void initPopupWindow(Conversation.ConversationType conversationType,String targetId) {
        // Each call builds a new window and overwrites the fields, so the fields always point at
        // the most recently inflated widgets.
        popupWindow = new PopupWindow(mContext);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        LogUtil.logD(" ==========================="+" 2.33"+layoutInflater);
        // Inflating with a null root drops the root's XML layout parameters, so the size comes
        // from the MATCH_PARENT values set in SetPopupWindowLayout.
        View popupWindow_view = layoutInflater.inflate(R.layout.popup_chat_layout, null);
        LogUtil.logD(" ==========================="+" 2.5");
        // Widgets must be bound and listeners set before the window is configured and shown, or
        // the first clicks would reach unset fields.
        InitView(popupWindow_view);
        SetPopupWindowLayout(popupWindow_view, popupWindow);
        LogUtil.logD(" ==========================="+" 3");

        // Touches that no child view consumes fall through to the root and close the popup.
        // Returning true ends dispatch of that touch.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        // The window is anchored to the bottom with zero offsets. Because both sides are
        // MATCH_PARENT, it covers the whole screen.
        popupWindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 各种PopupWindow属性设置
     * @param menuView 弹窗布局
     */
    private void SetPopupWindowLayout(View menuView,PopupWindow popupWindow) {
        LogUtil.logD(" ==========================="+"1 6");
        // The ARGB value has alpha 0xa0, which is 160 of 255 (about 63%), so the screen behind
        // shows through as dimmed black.
        ColorDrawable dw = new ColorDrawable(0xa0000000);
        LogUtil.logD(" ==========================="+"2 6");
        popupWindow.setBackgroundDrawable(dw);
        LogUtil.logD(" ==========================="+" 6");
        // 设置PopupWindow的View
        popupWindow.setContentView(menuView);
        LogUtil.logD(" ==========================="+" 6");
        // 设置PopupWindow弹窗宽高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        LogUtil.logD(" ===========================" +" 36");
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        LogUtil.logD(" ===========================" +" 46");
        // 设置PopupWindow弹窗的显示与隐藏动画
        popupWindow.setAnimationStyle(R.style.mypopupwindow_anim_style);
        LogUtil.logD(" ==========================5="+" 6");
        // 设置PopupWindow弹窗可以获取焦点
        popupWindow.setFocusable(true);
        LogUtil.logD(" ===========================" +" 66");
        // 设置PopupWindow弹窗可以点击
        popupWindow.setTouchable(true);
        LogUtil.logD(" ===========================" +" 76");
        // 设置PopupWindow弹窗以外可以点击，点击取消弹窗
        popupWindow.setOutsideTouchable(true);
        LogUtil.logD(" ==========================="+"8 6");
    }

    /**
     * Every ID must exist in popup_chat_layout. A missing one leaves its field null, and the
     * following setOnClickListener call then throws.
     */
    private void InitView(View view) {
        rc_voice_toggle = view.findViewById(R.id.rc_voice_toggle);
        et_msg = view.findViewById(R.id.et_msg);
        btn_send_msg = view.findViewById(R.id.btn_send_msg);
        rc_audio_input_toggle = view.findViewById(R.id.rc_audio_input_toggle);
        listview = view.findViewById(R.id.listview);
        //===========================初始化============================
        rc_voice_toggle.setOnClickListener(this);
        btn_send_msg.setOnClickListener(this);
        rc_audio_input_toggle.setOnClickListener(this);


        // Only afterTextChanged acts, logging the full current text after each edit.
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.logD("afterTextChanged ========= "+editable.toString());
            }
        });
    }



    @Override
    public void onClick(View view) {
        // Clicks are routed by view ID, since this single listener serves all registered buttons.
        int id = view.getId();
        if (id == R.id.rc_voice_toggle) {
            // Trace: inputType 0 shows the audio button, hides the text field and sets 1. The next
            // click reverses this and sets 0 again. Only 0 and 1 are ever assigned here.
            if(inputType == 0){
                rc_audio_input_toggle.setVisibility(View.VISIBLE);
                et_msg.setVisibility(View.GONE);
                inputType = 1;
            }else if(inputType == 1){
                rc_audio_input_toggle.setVisibility(View.GONE);
                et_msg.setVisibility(View.VISIBLE);
                inputType = 0 ;
            }
        } else if (id == R.id.btn_send_msg) {
            LogUtil.logD("发送消息=============");
        }
    }
}
