/*
 * Five-star rating control: tapping star k shows xing_1 on stars 1 through k and xing_2 on the
 * rest, records k, and notifies an optional listener. Callers read the choice back through
 * getStarnumber and getIsLowStar, where low means a rating of one or two. Before any tap the
 * stored rating is 5, while the images shown are whatever the inflated layout sets.
 */
package com.quaneno.ld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaneno.ld.img.R;

public class CommentStar extends LinearLayout implements View.OnClickListener {

	private ImageView star_1, star_2, star_3, star_4, star_5;
	/**
	 * Kept as text because it goes to the listener as is; getStarnumber parses it. The default of
	 * 5 is reported until a star is tapped.
	 */
	private String starNumber = "5";
	/**
	 * True only after a 1- or 2-star tap; false by default.
	 */
	private boolean isLowStar = false;
	private OnSelectorStarListener listener;

	public CommentStar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommentStar(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflates the five stars straight into this layout, so the findViewById calls below find
		// them on this view.
		LinearLayout.inflate(context, R.layout.customview_comment_star, this);
		star_1 = (ImageView) findViewById(R.id.star_1);
		star_2 = (ImageView) findViewById(R.id.star_2);
		star_3 = (ImageView) findViewById(R.id.star_3);
		star_4 = (ImageView) findViewById(R.id.star_4);
		star_5 = (ImageView) findViewById(R.id.star_5);

		star_1.setOnClickListener(this);
		star_2.setOnClickListener(this);
		star_3.setOnClickListener(this);
		star_4.setOnClickListener(this);
		star_5.setOnClickListener(this);
	}

	public int getStarnumber() {
		// Parsing cannot fail, since starNumber only ever holds "1" through "5".
		return Integer.valueOf(starNumber);
	}

	public boolean getIsLowStar() {
		return isLowStar;
	}

	public void setOnSelectStarListener(OnSelectorStarListener listener) {
		this.listener = listener;
	};

	public interface OnSelectorStarListener {
		/**
		 * Receives the rating in its string form, "1" through "5".
		 */
		void starSelector(String count);
	}

	/**
	 * Every branch follows one pattern; for example, tapping star_3 sets xing_1 on stars 1 to 3
	 * and xing_2 on 4 and 5, stores "3" and clears isLowStar. Taps on any other view change
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.star_1) {
			star_1.setImageResource(R.drawable.xing_1);

			star_2.setImageResource(R.drawable.xing_2);
			star_3.setImageResource(R.drawable.xing_2);
			star_4.setImageResource(R.drawable.xing_2);
			star_5.setImageResource(R.drawable.xing_2);
			starNumber = "1";
			// Ratings of 1 and 2 count as low; 3 through 5 reset the flag.
			isLowStar = true;
			if (listener != null) {
				listener.starSelector(starNumber);
			}
		} else if (id == R.id.star_2) {
			star_1.setImageResource(R.drawable.xing_1);
			star_2.setImageResource(R.drawable.xing_1);

			star_3.setImageResource(R.drawable.xing_2);
			star_4.setImageResource(R.drawable.xing_2);
			star_5.setImageResource(R.drawable.xing_2);
			starNumber = "2";
			isLowStar = true;
			if (listener != null) {
				listener.starSelector(starNumber);
			}
		} else if (id == R.id.star_3) {
			star_1.setImageResource(R.drawable.xing_1);
			star_2.setImageResource(R.drawable.xing_1);
			star_3.setImageResource(R.drawable.xing_1);

			star_4.setImageResource(R.drawable.xing_2);
			star_5.setImageResource(R.drawable.xing_2);
			starNumber = "3";
			isLowStar = false;
			if (listener != null) {
				listener.starSelector(starNumber);
			}
		} else if (id == R.id.star_4) {
			star_1.setImageResource(R.drawable.xing_1);
			star_2.setImageResource(R.drawable.xing_1);
			star_3.setImageResource(R.drawable.xing_1);
			star_4.setImageResource(R.drawable.xing_1);

			star_5.setImageResource(R.drawable.xing_2);
			starNumber = "4";
			isLowStar = false;
			if (listener != null) {
				listener.starSelector(starNumber);
			}
		} else if (id == R.id.star_5) {
			star_1.setImageResource(R.drawable.xing_1);
			star_2.setImageResource(R.drawable.xing_1);
			star_3.setImageResource(R.drawable.xing_1);
			star_4.setImageResource(R.drawable.xing_1);
			star_5.setImageResource(R.drawable.xing_1);
			starNumber = "5";
			isLowStar = false;
			if (listener != null) {
				listener.starSelector(starNumber);
			}
		}
	}

}
