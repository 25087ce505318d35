/*
 * Lets the user send a reward payment by WeChat Pay or Alipay and then confirms the payment with
 * the server. Entering an amount, picking a method and tapping the reward button posts
 * getPrePayInfo; its Success stores pay_no and hands the order to CallPayFormAndroid, which
 * launches the chosen SDK. The WeChat result arrives as a broadcast and the Alipay result through
 * mHandler, and a success from either calls VerificationResult, whose checkPayResult reply picks
 * the success or failure panel. payType and pay_no are shared between the order and verification
 * requests, and the HTTP callbacks show and hide a progress overlay around each request.
 */
package io.rong.fast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.BaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    private Button btn_reward;
    private RelativeLayout btn_alipay;
    private RelativeLayout btn_weichat;
    private ImageView iv_alipay;
    private ImageView iv_weichat;
    private EditText et_money;
    private ImageView iv_doctor_ewm;
    private TextView tv_hint;
    private RelativeLayout rl_pay_result;
    private LinearLayout ll_pay_pay;
    private ImageView iv_pay_result;
    private TextView tv_pay_result;
    private WeichatPayRecerve receiver;
    private String doctorId;
    private HttpRequestUtils request;
    /**
     * 0 makes rewardMoney refuse until a method button sets it; the same value is sent as type in
     * both requests and selects the SDK branch.
     */
    private int payType = 0; //0  1微信 2支付宝
    /**
     * Order number from the getPrePayInfo reply, kept for the checkPayResult request; null until
     * an order reply arrives.
     */
    private String pay_no;

    @Override
    protected int InitContentView() {
        return R.layout.activity_reward;
    }

    @Override
    protected void findId() {
        btn_reward = (Button) findView(R.id.btn_reward);
        btn_alipay = (RelativeLayout) findView(R.id.btn_alipay);
        btn_weichat = (RelativeLayout) findView(R.id.btn_weichat);
        iv_alipay = (ImageView) findView(R.id.iv_alipay);
        iv_weichat = (ImageView) findView(R.id.iv_weichat);
        et_money = (EditText) findView(R.id.et_money);
        btn_reward.setOnClickListener(this);
        btn_alipay.setOnClickListener(this);
        btn_weichat.setOnClickListener(this);
        rl_pay_result = (RelativeLayout) findView(R.id.rl_pay_reuslt);
        ll_pay_pay = (LinearLayout) findView(R.id.ll_pay_pay);
        iv_pay_result = (ImageView) findView(R.id.iv_pay_result);
        tv_pay_result = (TextView) findView(R.id.tv_pay_result);

        iv_doctor_ewm = (ImageView) findView(R.id.iv_doctor_ewm);
        tv_hint = (TextView) findView(R.id.tv_hint);

    }

    @Override
    protected void initTitle() {
        iv_more.setVisibility(View.GONE);
        tv_more.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("打赏");
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; the WeChat payment result comes back as a
        // broadcast with this action.
        receiver = new WeichatPayRecerve();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quaneno.ld.weichat");
        registerReceiver(receiver, filter);

        // Doctor id sent as the body field of the order request.
        doctorId = getIntent().getStringExtra("id");

        request = new HttpRequestUtils(this);
        request.SetListener(this);

        final String userImg = getIntent().getStringExtra("userImg");
        // With an image name, loads it from the middle-size image path and lets a tap open that
        // same URL full-screen in ImagePagerActivity as the only entry, at index 0; without one,
        // the hint is shown instead.
        if (!TextUtils.isEmpty(userImg)) {
            GlideUtils.loadImageView(this, Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + userImg, iv_doctor_ewm);
            LogUtil.logD("======" + Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API + userImg);
            tv_hint.setVisibility(View.GONE);

            final ArrayList<String> imgUrl = new ArrayList<>();
            imgUrl.add(Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + userImg);
            iv_doctor_ewm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RewardActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imgUrl);
                    intent.putExtra("image_index", 0);
                    startActivity(intent);

                }
            });
        } else {
            tv_hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initData; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so initData must have run.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reward) {

            rewardMoney();

        } else if (id == R.id.btn_alipay) {
            // Selecting a method swaps the toggle images so exactly one of the two shows as on.
            payType = 2;
            iv_alipay.setImageResource(R.drawable.togon);
            iv_weichat.setImageResource(R.drawable.togoff);
        } else if (id == R.id.btn_weichat) {
            payType = 1;
            iv_alipay.setImageResource(R.drawable.togoff);
            iv_weichat.setImageResource(R.drawable.togon);
        }
    }

    private class WeichatPayRecerve extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logD("支付结果过来了 " + intent.getStringExtra("result"));
            // Only a result extra of "0" goes on to server verification; any other value,
            // including a missing extra, shows failure at once.
            if ("0".equals(intent.getStringExtra("result"))) {
                VerificationResult();
            } else {
                payResult(false);
            }
        }
    }

    /**
     * Replaces the payment form with the result panel; nothing here switches back, so the screen
     * stays on the result.
     */
    private void payResult(boolean isSucc) {
        ll_pay_pay.setVisibility(View.GONE);
        rl_pay_result.setVisibility(View.VISIBLE);
        if (isSucc) {
            iv_pay_result.setImageResource(R.drawable.icon_pay_ok);
            tv_pay_result.setText("支付成功");
        } else {
            iv_pay_result.setImageResource(R.drawable.icon_pay_error);
            tv_pay_result.setText("支付失败");
        }
    }

    /**
     * 验证支付结果
     */
    private void VerificationResult() {
        // Sends the current payType and the pay_no stored from the order reply; the server's
        // answer, handled in Success or Failure, decides the panel shown.
        Map<String, String> map = new HashMap<>();
        map.put("userid", Constants.userid);
        map.put("token", Constants.token);
        map.put("type", String.valueOf(payType));
        map.put("pay_no", pay_no);
        request.StringRequestPost("/webservice/checkPayResult", map);
    }

    private void rewardMoney() {
        // Both checks run before any request: an empty amount or a payType of 0 only shows a
        // toast. The amount text is sent as typed, without being parsed.
        if (TextUtils.isEmpty(et_money.getText())) {
            Toast.makeText(this, "请输入打赏金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payType == 0) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("userid", Constants.userid);
        map.put("token", Constants.token);
        map.put("type", String.valueOf(payType));
        map.put("pay_type", "3");
        map.put("body", doctorId);
        map.put("amount", et_money.getText().toString());
        request.StringRequestPost("/webservice/getPrePayInfo", map);
    }

    /**
     * 用服务器给的订单调起微信或支付宝支付
     *
     * @param json
     */
    public void CallPayFormAndroid(String payId, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // payId is payType as a string, so "1" and "2" pick the SDK; any other value starts no
            // payment.
            if ("1".equals(payId)) {
                final JSONObject pay_info = jsonObject.optJSONObject("pay_info");
                LogUtil.logD("微信支付传递过来的数据到了=========" + jsonObject.toString());

                // Fills a PayReq from the server's pay_info fields and hands it to the WeChat app;
                // the outcome comes back later through WeichatPayRecerve, not here.
                IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID, false);
                PayReq request = new PayReq();
                request.appId = Constants.WX_APPID;
                request.partnerId = pay_info.optString("partnerid");
                request.prepayId = pay_info.optString("prepayid");
                request.packageValue = pay_info.optString("package");
                request.nonceStr = pay_info.optString("noncestr");
                request.timeStamp = pay_info.optString("timestamp");
                request.sign = pay_info.optString("sign");
                api.sendReq(request);
            } else if ("2".equals(payId)) {//支付宝
                final JSONObject pay_info = jsonObject.optJSONObject("pay_info");
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
                // the result map to mHandler with what = 1 to get back onto the UI thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(RewardActivity.this);
                        String orderInfo = pay_info.optString("order_str");
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

        } catch (JSONException e) {
            // A malformed order reply is only logged; no payment starts and no result panel is
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Built with the main thread's looper when the activity is created, so handleMessage may
     * update views; it ignores msg.what and treats obj as the Alipay result map.
     */
    private Handler mHandler = new Handler() {//支付宝返回结果
        @Override
        public void handleMessage(Message msg) {

            @SuppressWarnings("unchecked")
            Map<String, String> payResult = (Map<String, String>) msg.obj;

            LogUtil.logD("支付宝支付结果出来了=================" + payResult.toString());

            JSONObject jsonObj = new JSONObject();
            // Only a resultStatus of "9000" goes on to verification; every other status shows
            // failure.
            if ("9000".equals(payResult.get("resultStatus"))) {
                VerificationResult();
            } else {
                payResult(false);
            }
        }
    };


    /**
     * 服务器返回数据
     */

    @Override
    public void Success(String url, JSONObject response) {

        if ("/webservice/getPrePayInfo".equals(url)) {
            LogUtil.logD("请求到的支付订单数据成功===================" + response.toString());
            // pay_no has to be stored before the payment is launched, because VerificationResult
            // reads it later.
            pay_no = response.optJSONObject("pay_info").optString("pay_no");
            CallPayFormAndroid(String.valueOf(payType), response.toString());
        } else if ("/webservice/checkPayResult".equals(url)) {
            LogUtil.logD("请求到的支付结果数据成功===================" + response.toString());
            payResult(true);
        }

    }

    @Override
    public void Failure(String url, String code, String msg) {
        // A failed verification shows the failure panel; a failure of any other request, such as
        // the order request, only toasts the server's message and leaves the form usable.
        if ("/webservice/checkPayResult".equals(url)) {
            payResult(false);
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void Start(String url) {
        // Shows the progress overlay as each request starts; End removes it when the request
        // finishes.
        ProgressHUD.show(this, "", true, false, null);
    }

    @Override
    public void End(String url) {
        ProgressHUD.dismissHud();
    }
}
