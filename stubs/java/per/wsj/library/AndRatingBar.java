package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for AndRatingBar (not served by the registry): a star rating view inflated from the item layouts.
 * It is the platform RatingBar (indicator only, half-star steps); setRating(float) clamps the score to the
 * number of stars before drawing it.
 */
public class AndRatingBar extends android.widget.RatingBar {

    public AndRatingBar(Context context) {
        this(context, null);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        // These lines replace any android:isIndicator or android:stepSize from the layout with
        // true and 0.5, unlike RatingBar itself, which honours those attributes.
        setIsIndicator(true);
        setStepSize(0.5f);
    }

    @Override
    public synchronized void setRating(float rating) {
        if (Float.isNaN(rating) || rating < 0f) {
            rating = 0f;
        }
        float max = getNumStars();
        if (max > 0 && rating > max) {
            rating = max;
        }
        super.setRating(rating);
    }
}
