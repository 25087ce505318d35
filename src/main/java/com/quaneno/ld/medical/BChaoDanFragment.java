/*
 * Adds nothing: whatever type it is built with goes straight to CheckReportFragment.
 */
package com.quaneno.ld.medical;

/**
 * 病历选项卡：B超单（type 3），列表与加载都在 CheckReportFragment。
 */
public class BChaoDanFragment extends CheckReportFragment {

	public BChaoDanFragment(int type) {
		super(type);
	}
}
