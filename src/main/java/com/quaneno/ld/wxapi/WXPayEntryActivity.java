/*
 * Receives WeChat payment results and passes them to the Unity side and to the app. onCreate and
 * onNewIntent hand the incoming intent to the IWXAPI instance, which calls back onReq or onResp.
 * onResp reduces the error code to "0" for success or "1" for anything else, wraps it in JSON with
 * the operation id held in a static field of com.quaneno.ld.BaseActivity, sends it to the Unity
 * receiver named there, broadcasts it and closes the activity.
 */
package com.quaneno.ld.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaneno.ld.BaseActivity;
import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.ystb.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.logD("oncreate ================ ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the result now being handled.
		setIntent(intent);
		// api was created in onCreate, which runs before any onNewIntent reaches this instance.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.logD("onPayFinish, BaseReq = "+req.toString());
		
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.logD(resp.errStr +"=================onPayFinish, errCode = " + resp.errCode);
		JSONObject jsonData = null;
		Intent resultIntent = new Intent();
		resultIntent.setAction("com.quaneno.ld.weichat");
		// Responses of any other type are ignored and leave this activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			JSONObject  jsonObject =new JSONObject();
			// ERR_OK maps to "0"; ERR_COMM and every other code map to "1".
			if(resp.errCode==BaseResp.ErrCode.ERR_OK)
			{
				resultIntent.putExtra("result" , "0");
				jsonData =  initJson(BaseActivity.CallPayFromMobileId , "0",jsonObject );
			}
			//支付返回码出错了
			else if (BaseResp.ErrCode.ERR_COMM == resp.errCode)
			{
				resultIntent.putExtra("result" , "1");
				jsonData =  initJson(BaseActivity.CallPayFromMobileId , "1",jsonObject );
			}
			else {
				resultIntent.putExtra("result" , "1");
				jsonData =  initJson(BaseActivity.CallPayFromMobileId , "1",jsonObject );
			}
			
			LogUtil.logD("JsonData数据是 === "+jsonData.toString());
			
			// Unity is messaged only when a receiver name was set; the broadcast below goes out
			// either way.
			if (!TextUtils.isEmpty(BaseActivity.CallPaymUnityRecieverName))
			{
				SendMsgToUnity(BaseActivity.CallPaymUnityRecieverName, BaseActivity.CallPaymUnityRecieverFunctionName,jsonData);
			}

			sendBroadcast(resultIntent);

			finish();
		}
	}

	/**
	 * unity回调方法
	 * @param receiverName 
	 * @param functionName
	 * @param jsonData
	 */

	private void SendMsgToUnity(String receiverName , String functionName, JSONObject jsonData)
	{
		UnityPlayer.UnitySendMessage(receiverName, functionName, jsonData.toString());
	}
	/**
	 * 
	 * @param operationId 
	 *         微信支付请求ID
	 * @param result
	 *          0 是 成功  1 失败
	 * @param data
	 *         支付结果数据
	 * @return
	 *        返回json数据
	 */
	private JSONObject initJson(String operationId , String result , Object data) {
		// The Data entry is the passed object, here an empty JSONObject, so a success yields
		// OperationId, Data {} and Result "0". On JSONException the error is logged and the object
		// is returned with whatever keys were already set.
		JSONObject jsonData = new JSONObject(); 
		try {
			jsonData.put("OperationId" , operationId);
			jsonData.put("Data" , data);
			jsonData.put("Result" , result);
		} catch (JSONException e) {
			LogUtil.logE("jsonData 赋值异常");
			e.printStackTrace();
		}
		return jsonData;
	}
}
