package uk.co.senab.photoview;

import android.widget.ImageView;

/**
 * Photoview's PhotoViewAttacher whose double taps go through DefaultOnDoubleTapListener1.
 */
public class PhotoViewAttacher1 extends PhotoViewAttacher {

    public PhotoViewAttacher1(ImageView imageView) {
        super(imageView);
        // Set after super() so that this listener, not any set during construction, handles double
        // taps.
        setOnDoubleTapListener(new DefaultOnDoubleTapListener1(this));
    }
}
