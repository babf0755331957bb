/*
 * Reuses MoviesFragment unchanged except for the content type it sends.
 */
package fragments;

import app.adult.MoviesFragment;

/**
 * The series grid of the main menu ("tvseries"): the movies grid, paged and sorted the same way,
 * asking the server for the type "tvseries".
 */
public class TvSeriesFragment extends MoviesFragment {

    @Override
    protected String getContentType() {
        return "tvseries";
    }
}
