/*
 * Builds ExpertDetailActivity with each type and checks that type "1" shows one expert's name and
 * description while "2" shows the other's.
 */
package com.quaneno.ld.disease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quaneno.ld.img.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpertDetailActivityTest {

	/**
	 * Sets up a fresh screen with the given type extra and returns {title text, description text}.
	 */
	private static String[] show(String type) {
		ExpertDetailActivity activity = Robolectric.buildActivity(ExpertDetailActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		return new String[] { ((TextView) activity.findViewById(R.id.tv_title)).getText().toString(),
				((TextView) activity.findViewById(R.id.tv_desc)).getText().toString() };
	}

	@Test
	public void typeOneShowsTheMetabolicExpertAnyOtherTheHeartExpert() {
		String[] first = show("1");
		assertEquals("林志远", first[0]);
		assertTrue(first[1].contains("小儿遗传代谢病诊治中心主任"));
		String[] other = show("2");
		assertEquals("王建平", other[0]);
		assertTrue(other[1].contains("海军总医院心脏中心"));
	}
}
