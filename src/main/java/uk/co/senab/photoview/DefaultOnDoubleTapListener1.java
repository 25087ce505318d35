/*
 * Turns gestures on a PhotoViewAttacher1 into actions. A confirmed single tap goes to the
 * photo-tap listener with the tap's position inside the displayed image as fractions. When that
 * does not apply, it goes to the view-tap listener with raw coordinates. A double tap cycles the
 * zoom between minimum, medium and maximum scale, centred on the tap.
 */
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quaneno.ystb.LogUtil;

public class DefaultOnDoubleTapListener1 implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher1 photoViewAttacher1;

    /**
     * Default constructor
     *
     * @param photoViewAttacher1 PhotoViewAttacher1 to bind to
     */
    public DefaultOnDoubleTapListener1(PhotoViewAttacher1 photoViewAttacher1) {
        setPhotoViewAttacher1(photoViewAttacher1);
    }

    /**
     * Allows to change PhotoViewAttacher1 within range of single instance
     *
     * @param newPhotoViewAttacher1 PhotoViewAttacher1 to bind to
     */
    public void setPhotoViewAttacher1(PhotoViewAttacher1 newPhotoViewAttacher1) {
        // May be set to null; each callback then returns false and does nothing.
        photoViewAttacher1 = newPhotoViewAttacher1;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (null == photoViewAttacher1)
            return false;

        ImageView imageView = photoViewAttacher1.getImageView();

        // The photo-tap path wins: when it fires, it returns true and the view-tap listener is not
        // called.
        if (null != photoViewAttacher1.getOnPhotoTapListener()) {

            final RectF displayRect = photoViewAttacher1.getDisplayRect();

            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    // The results are fractions of the displayed rect: with left 100 and width
                    // 400, a tap at x 300 gives (300-100)/400 = 0.5.
                    float xResult = (x - displayRect.left)
                            / displayRect.width();
                    float yResult = (y - displayRect.top)
                            / displayRect.height();

                    photoViewAttacher1.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }
            }
        }
        // Reached when there is no photo listener, no display rect, or a tap outside the rect.
        if (null != photoViewAttacher1.getOnViewTapListener()) {
            photoViewAttacher1.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }

        // Returns false even after notifying the view-tap listener.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
    	LogUtil.logD("onDoubleTap == 1");
        if (photoViewAttacher1 == null)
            return false;

        try {
            float scale = photoViewAttacher1.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // With scales 1, 1.75 and 3, for example: scale 1 jumps to 1.75, 1.75 jumps to 3, and
            // 3 or more returns to 1.
            if (scale < photoViewAttacher1.getMediumScale()) {
            	LogUtil.logD("onDoubleTap == 2");
                photoViewAttacher1.setScale(photoViewAttacher1.getMediumScale(), x, y, true);
            } else if (scale >= photoViewAttacher1.getMediumScale() && scale < photoViewAttacher1.getMaximumScale()) {
            	LogUtil.logD("onDoubleTap == 3");
                photoViewAttacher1.setScale(photoViewAttacher1.getMaximumScale(), x, y, true);
            } else {
            	LogUtil.logD("onDoubleTap == 4");
                photoViewAttacher1.setScale(photoViewAttacher1.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // The tap is ignored in this case
        }

        // Reports the double tap as handled even when the exception was swallowed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Wait for the confirmed onDoubleTap() instead
        return false;
    }

}
