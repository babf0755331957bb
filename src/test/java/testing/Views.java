/*
 * Measures and lays out the list at exactly 2000 by 2000 pixels so its layout manager creates row
 * views, then returns the view at that position.
 */
package testing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Test helper: a list's row as the user sees it (Robolectric lays out no window by itself). */
public final class Views {
    private Views() {
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
