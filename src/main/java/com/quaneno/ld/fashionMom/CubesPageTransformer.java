/*
 * Gives ViewPager pages a cube-turn look by rotating each page that is partly on screen about its
 * vertical axis, by 90 degrees times its position.
 */
package com.quaneno.ld.fashionMom;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubesPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {

        if (position <= -1.0F) {
            // page is fully off-screen to the left: leave it untouched
        } else if (position <= 0.0F) {
            // A very large camera distance keeps the Y rotation from looking stretched in
            // perspective.
            page.setCameraDistance(100000);
            // The left page hinges on its right edge, so at position -0.5 it turns -45 degrees
            // around the edge it shares with the next page.
            page.setPivotX(page.getMeasuredWidth());
            page.setPivotY(page.getMeasuredHeight() * 0.5F);
            page.setRotationY(90.0f * position);
        } else if (position <= 1.0F) {
            page.setCameraDistance(100000);
            // The right page hinges on its left edge, so at 0.5 it turns 45 degrees the other way.
            page.setPivotX(0);
            page.setPivotY(page.getHeight() * 0.5F);
            page.setRotationY(90.0f * position);
        }
    }

}
