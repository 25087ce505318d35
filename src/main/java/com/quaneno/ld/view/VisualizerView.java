/*
 * Draws audio sample bytes handed in through updateVisualizer as a bar graph, repainting each time
 * a new array arrives. onDraw does nothing until the first array is set; the dotted-bar branch
 * then reads every 50th byte and stacks small square blocks from the bottom edge up to each
 * sample's height. A touch down steps the type counter through 0, 1 and 2 and consumes the event.
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.SwitchDpAndPx;

public class VisualizerView extends View{

	private byte[] mBytes;
	private float[] mPoints;
	private Rect mRect = new Rect();
	private Context mContext;

	private Paint mForePaint = new Paint();

	public VisualizerView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private AudioPlayerImpl mMediaPlayer;

	public void setMediaPlayer(AudioPlayerImpl player){
		this.mMediaPlayer = player;	
	}

	private void init() {
		mBytes = null;

		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		mForePaint.setColor(Color.rgb(126, 89, 192));
	}

	public void updateVisualizer(byte[] bytes) {
		mBytes = bytes;
		mForePaint.setColor(Color.rgb(126, 89, 192));
		invalidate();
	}

	/**
	 * Same as the one-argument form but paints with the purple at alpha 58, so the bars come out
	 * translucent.
	 */
	public void updateVisualizer(byte[] bytes, int color) {
		mBytes = bytes;
		mForePaint.setColor(Color.argb(58, 126, 89, 192));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			type++;
			if (type >= 3) {
				type = 0;
			}
			return true;
		}
		return false;
	}

	private byte type = 0;
	float nextTop;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBytes == null) {
			return;
		}
		
		mRect.set(0, 0, getWidth(), getHeight());
		
		// only the dotted bar style is drawn
		switch (1) {
		case 0:
			for (int i = 0; i < mBytes.length - 1; i++) {
				float left = getWidth() * i / (mBytes.length - 1);
				canvas.drawRect(
						left,
						mRect.height() / 2
								- (byte) (mBytes[i + 1] + 128)
								* (mRect.height() / 2) / 128,
						left + 1, mRect.height() / 2, mForePaint);
			}
			break;
		// 点状条形
		case 1:
			
			// Stepping by 50 while i stays below length - 1 keeps mBytes[i + 1] in range; a
			// 1024-byte array yields columns at i = 0, 50, ..., 1000, 21 in all.
			for (int i = 0; i < mBytes.length - 1; i=i+50) {
				float left = mRect.width() * i / (mBytes.length - 1);
				// Adding 128 and casting back to byte flips the sign bit, then integer math scales
				// it to half the height: with height 400, byte -1 gives 127 * 200 / 128 = 198 so
				// top is 2, while byte 0 gives -128, nextTop -200 and top lands on the bottom edge
				// at 400.
				nextTop = (byte) (mBytes[i + 1] + 128)
						* (mRect.height() / 2) / 128;
				float top = mRect.height() / 2 - nextTop;
	
				// Blocks start at the bottom edge and move up by dip2px(13) while their lower edge
				// stays at or below top; each block is dip2px(7) wide and tall, leaving a gap
				// between blocks.
				for (float i2 = mRect.height() * 1; i2 >= top; i2 = i2
						- SwitchDpAndPx.dip2px(mContext, 13)) {
					float blockWidth =  SwitchDpAndPx.dip2px(mContext, 7);
					float right = left + blockWidth;
					float blockTop = i2 - SwitchDpAndPx.dip2px(mContext, 7);
					canvas.drawRect(left , blockTop , right , i2 , mForePaint);
				}
			}
			break;
		case 2:
			if (mPoints == null || mPoints.length < mBytes.length * 4) {
				mPoints = new float[mBytes.length * 4];
			}

			for (int i = 0; i < mBytes.length - 1; i++) {
				mPoints[i * 4] = mRect.width() * i / (mBytes.length - 1);
				mPoints[i * 4 + 1] = mRect.height() / 2
						+ ((byte) (mBytes[i] + 128)) * (mRect.height() / 2)
						/ 128;
				mPoints[i * 4 + 2] = mRect.width() * (i + 1)
						/ (mBytes.length - 1);
				mPoints[i * 4 + 3] = mRect.height() / 2
						+ ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2)
						/ 128;
			}
			canvas.drawLines(mPoints, mForePaint);
			break;
		default:
			break;
		}
	}
}
