/*
 * Adds nothing: whatever type it is built with goes straight to CheckReportFragment.
 */
package com.quaneno.ld.medical;

/**
 * 病历选项卡：其他（type 1），列表与加载都在 CheckReportFragment。
 */
public class CheckHuaYanDanFragment extends CheckReportFragment {

	public CheckHuaYanDanFragment(int type) {
		super(type);
	}
}
