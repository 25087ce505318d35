/*
 * Picker screen: clears the shared selection, reads the limit and the compress and crop flags from
 * the launch intent, loads the image list off the main thread, then fills a grid through
 * ImgAdapter. A single-mode tap or the finish button returns status "0" through finishSelect. Back
 * returns status "2" with the current paths. Both use result code 1.
 */
package com.quaneno.ystb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;

import java.util.List;

public class SelectImgActivity extends Activity {
	private GridView mGirdView;
	private List<ImageItem> imageList;
	private int SelectNumber = 1;
	private TextView tv_ok;
	/**
	 * Created on the main thread, so handleMessage runs there and can touch views; the message's
	 * what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			data2View();
		};
	};

	private void data2View() {
		if (imageList == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		} else if (imageList.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有图片", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
				ImgAdapter imgAdapter = new ImgAdapter(
						SelectImgActivity.this, imageList);
				imgAdapter.setSelectNumber(SelectNumber);
				imgAdapter.setOnImgtListener(new ImgAdapter.OnImgListener() {
					@Override
					public void imgSelect(int number) {
						// number is the count picked so far; at 0 the finish button is hidden and
						// disabled, so an empty selection cannot be submitted.
						if (number==0) {
							LogUtil.logD("选择到0张");
							tv_ok.setVisibility(View.GONE);
							tv_ok.setEnabled(false);
						}else {
							tv_ok.setVisibility(View.VISIBLE);
							tv_ok.setEnabled(true);
						}
						tv_ok.setText("完成" + number + "/" + SelectNumber);
					}

					@Override
					public void imgCancel(int number) {

						if (number == 0) {
							tv_ok.setVisibility(View.GONE);
							LogUtil.logD("选择到0张");
							tv_ok.setEnabled(false);
						} else {
							tv_ok.setVisibility(View.VISIBLE);
							tv_ok.setEnabled(true);
						}
						tv_ok.setText("完成" + number + "/" + SelectNumber);
					}
				});
				mGirdView.setAdapter(imgAdapter);
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select);
			LogUtil.logD("打开图片界面执行了oncreate方法了");
			// Passing null empties ImgDirData, dropping picks left from an earlier launch.
			ImgDirData.remove(null);
			initSelectNumber();
			// The worker thread posts to the handler, and that message is handled only after
			// onCreate returns, so initView has already set mGirdView and tv_ok when data2View
			// runs.
			getImages();
			initView();
		};

		@Override
		protected void onDestroy() {
			super.onDestroy();
		};

		private void initSelectNumber() {
			final Bundle bundle = this.getIntent().getExtras();
			int number = bundle.getInt("number");
			// A missing or non-positive "number" keeps the default of 1, which is single-pick
			// mode.
			if (number > 0) {
				SelectNumber = number;
			}
			// Missing booleans read as false; they go into static Constants, where finishSelect
			// reads isCompress.
			Constants.isCompress=bundle.getBoolean("isCompress");
			Constants.isCut=bundle.getBoolean("isCut");
		}

		private void getImages() {
					final BitmapLoadUtil util = new BitmapLoadUtil(SelectImgActivity.this);
					new Thread(new Runnable() {
						public void run() {
							imageList = util.getImage();
								mHandler.sendEmptyMessage(0x0110);
							}
					}).start();
			}

					private void initView() {
						mGirdView = (GridView) findViewById(R.id.id_gridView);
						tv_ok = (TextView) findViewById(R.id.btn_ok);
						LogUtil.logD("tv_ok ==== " + tv_ok);
						tv_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BitmapLoadUtil.finishSelect(SelectImgActivity.this);
							}
						});
						// A limit below 2 means single mode, where a tap finishes at once, so the
						// button is hidden.
						if (SelectNumber < 2) {
							tv_ok.setVisibility(View.GONE);
						} else {
							tv_ok.setText("完成" + "0" + "/" + SelectNumber);
						}
						ImageView btn_cancel = (ImageView) findViewById(R.id.iv_back);
						btn_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ExitEvent();
							}
						});
					}
					
					
					
					private void ExitEvent(){
						Intent intent = new Intent();
						intent.putExtra("status", "2");
						intent.putStringArrayListExtra("img", ImgDirData.get());
						setResult(1, intent);
						finish();
					}
					
					@Override
					public void onBackPressed() {
						ExitEvent();
					}
}
