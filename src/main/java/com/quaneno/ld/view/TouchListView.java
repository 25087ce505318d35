/*
 * ListView that scales itself about its centre during two-finger pinches, while other touches keep
 * normal list behaviour. Each two-finger move compares the finger distance with the previous one.
 * anima then steps currentScale up or down by 0.01, animates the change and resizes the layout
 * params from the size measured at the first pinch. Shrinking below 1, or lifting a finger while
 * below 1, returns to scale 1 through animaFinish.
 */
package com.quaneno.ld.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;

import com.quaneno.ystb.LogUtil;

public class TouchListView extends ListView {

	public TouchListView(Context context) {
		super(context);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TouchListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private float oldDis;
	private float newDis;
	private PointF pointMid;
	private float scale;
	private float startX, startY;
	/**
	 * Measured size taken at the first pinch and used as the base for resizing; 0 by 0 means it
	 * has not been taken yet.
	 */
	private int width, height;

	private void init() {
		width = getMeasuredWidth();    
		height = getMeasuredHeight();
	}

	private float maxScale = 2.0f; //最大放大的倍数
	private float currentScale = 1.0f;// 当前缩放的比例
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtil.logD("adfadfgasdfaghasdfashgasd");
		int pointerCount = event.getPointerCount();
		int action = event.getAction();
		// Every two-pointer event is consumed, so the list does not scroll during a pinch.
		if (pointerCount == 2) {
			if(width ==0 && height ==0){
				init();
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				LogUtil.logD("按下========");
				break;

			case MotionEvent.ACTION_UP:
				LogUtil.logD("松开========");
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				LogUtil.logD("ACTION_POINTER_DOWN========");
				break;

			case MotionEvent.ACTION_POINTER_UP:
				LogUtil.logD("ACTION_POINTER_up松开了========");
				oldDis = 0;
				if(currentScale < 1){
					LogUtil.logD("松开恢复位置========");
					animaFinish();
				}
				
				break;

			case MotionEvent.ACTION_MOVE:
				// The first move only records the baseline distance; it is reset to 0 when a finger
				// lifts, so each gesture starts from its own distance.
				if(oldDis == 0)
				{
					oldDis = getDisByXY(event);
					LogUtil.logD("第一次开始移动========");
				}else{
					LogUtil.logD(event.getX() +"==x---y=="+ event.getY());
					
					LogUtil.logD(getMeasuredWidth() +"==weight---height=="+ getMeasuredHeight());
					newDis = getDisByXY(event);
					// Only whether the ratio is above or below 1 matters in anima: 100 to 130
					// pixels gives 1.3 and one 0.01 step up, the same as 100 to 101.
					scale = newDis / oldDis;
					anima(scale);
					oldDis = newDis;
				}
				
					
				// Eat the the event
				break;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 缩放的动画方法
	 * 
	 * @param scale
	 *            <1 缩小 >1 放大
	 */
	private void anima(float scale) {
		Animation anim;
		float toScale = 0;
		float w,h;
		if (scale > 1) {
			LogUtil.logD("放大"+currentScale);
			// The cap is checked before stepping, so the scale stops at the first value at or
			// above maxScale.
			if(currentScale>= maxScale){
				return ;
			}
			toScale = currentScale + 0.01f;
			
		} else if (scale < 1) {
			LogUtil.logD("缩小"+currentScale);
			// At exactly 1.0 one step down to 0.99 is allowed, and the next shrink resets to 1.
			if(currentScale<1){
				animaFinish();
				return ;
			}else{
				toScale = currentScale - 0.01f;
			}
			
		} else {
			return;
		}

		/**
		 * 参5-8是轴心点
		 */
		anim = new ScaleAnimation(currentScale, toScale, currentScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		
		// A 1 ms animation with fill-after applies the new scale almost at once and keeps it.
		anim.setDuration(1L);
		anim.setFillAfter(true);
		startAnimation(anim);
		
		
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Uses currentScale before it is updated below, so the layout size lags the animated scale
		// by one step. Example: going from 1.00 to 1.01 sets the width to width * 1.00.
		w = width * currentScale;
		h = height * currentScale;
		LogUtil.logD((int)w+"==w-设置的宽高是这么多-h=="+(int)h);
		layoutParams.width = (int) w;
		layoutParams.height = (int) (currentScale*height);
		setLayoutParams(layoutParams);
		currentScale = toScale;
		
		LogUtil.logD(getMeasuredWidth() +"==w-设置之后的的宽高是这么多-h=="+ getMeasuredHeight());
	}

	/**
	 * 动画结束，恢复他的默认状态
	 */
	public void animaFinish() {
		Animation anim;

		// Animates from the current scale back to 1 in 1 ms; the layout params set by anima stay
		// as they are.
		anim = new ScaleAnimation(currentScale, 1.0f, currentScale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1);
		anim.setFillAfter(true);
		startAnimation(anim);
		currentScale = 1.0f;
	}

	/**
	 * 获取两个手指的距离
	 * 
	 * @param event
	 * @return
	 */
	private float getDisByXY(MotionEvent event) {
		// getX() and getY() without an index read pointer 0. Example: fingers at (0,0) and (3,4)
		// give a distance of 5.
		float x_1 = event.getX(); // 获取第一个手指的x坐标
		float y_1 = event.getY(); // 获取第一个手指的y坐标
		float x_2 = event.getX(1); // 获取第二个手指的x坐标
		float y_2 = event.getY(1); // 获取第二个手指的y坐标
		float dx = x_1 - x_2;
		float dy = y_1 - y_2;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * 获取多点触摸的中点
	 * 
	 * @param ev
	 * @return
	 */
	private PointF getMidPointByEvent(MotionEvent ev) {
		PointF p = new PointF();
		float x = ev.getX(0) + ev.getX(1);
		float y = ev.getY(0) + ev.getY(1);
		p.x = x / 2;
		p.y = y / 2;
		return p;
	}
}
