package com.quaneno.ld;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quaneno.ld.music.LockService;
import com.quaneno.ld.music.MusicService;
import com.quaneno.ystb.LogUtil;
import com.unity3d.player.UnityPlayer;

/**
 * 启动页：Unity 场景的宿主 Activity，其余原生页面由 Unity 端启动
 */
public class BaseActivity extends FragmentActivity {

	/** Unity 端接收消息的对象名及各回调名、操作 id，由 Unity 端设置 */
	public static String mUnityRecieverName = "";
	public static String CallPayFromMobileId = "";
	public static String CallPaymUnityRecieverName = "";
	public static String CallPaymUnityRecieverFunctionName = "";
	public static String GetDoctorUnReadmUnityRecieverName = "";
	public static String ReceiveDoctorUnReadMsgFromMobile = "";
	public static String mGetDoctorUnReadMsgNumberId = "";
	public static String allDoctorList = "";
	public static String GetUnReadMsgNumberByGroupUnityRecieverName = "";
	public static String ReceiveUnReadMsgNumberByGroupFromMobile = "";
	public static String mGetUnReadMsgNumberByGroupId = "";
	public static String allGroupId = "";

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		startService(new Intent(this, MotionService.class));
		startService(new Intent(this, LockService.class));
		startService(new Intent(this, MusicService.class));
	}

	/**
	 * 换装：把衣服 id 发给 Unity
	 */
	public void ReceiveClothesIdFromMobile(String id) {
		LogUtil.logD("ReceiveClothesIdFromMobile=====" + id);
		UnityPlayer.UnitySendMessage(mUnityRecieverName, "ReceiveClothesIdFromMobile", id);
	}
}
