/*
 * Checks the manga reader screen and the message list adapter that opens it, under Robolectric.
 * The first test binds three messages by hand and checks which activity each action card starts,
 * or that the card is hidden. The other tests drive a resumed MangaActivity: the previous and next
 * buttons, the page chooser dialog, and the orientation toggle. The orientation test relies on the
 * toggle's preference outliving one activity, so a second reader built in the same test starts in
 * the stored mode.
 */
package com.torlaria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.adapter.MessageAdapter;
import app.model2.Notification2;

/**
 * The manga reader, reached through MessageAdapter's "app" action. The reader is not made visible: its pages are
 * images of an outside host, which no test may load.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaReaderTest {

    /**
     * Gson's fromJson reads leniently, so this single-quoted literal with unquoted keys parses
     * without setters on Notification2. The three arguments are spliced in raw, so they must not
     * contain a single quote.
     */
    private static Notification2 alert(String type, String buttonType, String value) {
        return new Gson().fromJson("{notification_text:'Aviso', notification_type:'" + type + "', notification_button_text:'Abrir',"
                + " notification_button_type:'" + buttonType + "', notification_button_value:'" + value + "'}", Notification2.class);
    }

    private static MangaActivity reader() {
        // Each call builds a new activity instance, so a later call shows what a fresh reader
        // reads back from stored preferences.
        return Robolectric.buildActivity(MangaActivity.class).create().start().resume().get();
    }

    @Test
    public void messageActionsOpenTheNamedActivityOrTheUrlInTermsAndAnEmptyValueHidesTheAction() {
        // setup() takes the host through its whole lifecycle, so shadowOf(host) records every
        // activity the adapter starts from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageAdapter adapter = new MessageAdapter(host, Arrays.asList(
                alert("warning", "app", "MangaActivity"), alert("error", "external", "http://127.0.0.1/novidades"), alert("info", "app", "")));
        FrameLayout parent = new FrameLayout(host);
        // Rows are created and bound directly against a detached parent rather than laid out by a
        // RecyclerView, so rows[i] is exactly message i in list order.
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(rows[i], i);
        }

        rows[0].itemView.findViewById(R.id.action_card).performClick();
        assertEquals(MangaActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        rows[1].itemView.findViewById(R.id.action_card).performClick();
        // The "external" action is expected to stay in the app: it opens TermsActivity with the
        // value as "url" and the message text as "title".
        Intent terms = shadowOf(host).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://127.0.0.1/novidades", terms.getStringExtra("url"));
        assertEquals("Aviso", terms.getStringExtra("title"));
        // An "app" action with an empty value is expected to leave no card at all, rather than a
        // card that does nothing.
        assertEquals(View.GONE, rows[2].itemView.findViewById(R.id.action_card).getVisibility());
    }

    @Test
    public void readerPagesWrapForwardStopAtTheFirstAndJumpToTheChosenPage() {
        MangaActivity screen = reader();
        ViewPager2 pager = screen.findViewById(R.id.pager);
        // Previous on page 0 leaves the pager on 0, so backward movement does not wrap.
        screen.findViewById(R.id.previousButton).performClick();
        assertEquals(0, pager.getCurrentItem());
        screen.findViewById(R.id.nextButton).performClick();
        assertEquals(1, pager.getCurrentItem());

        screen.findViewById(R.id.page_selector).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView pages = chooser.getListView();
        // 200 entries means 199 is the last page. Jumping there and pressing next lands on 0, so
        // forward movement wraps.
        assertEquals(200, pages.getCount());
        pages.performItemClick(pages, 199, 199);
        assertEquals(199, pager.getCurrentItem());
        screen.findViewById(R.id.nextButton).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void orientationToggleIsKeptForTheNextReader() {
        MangaActivity screen = reader();
        assertEquals(ViewPager2.ORIENTATION_HORIZONTAL, ((ViewPager2) screen.findViewById(R.id.pager)).getOrientation());
        screen.findViewById(R.id.orientationButton).performClick();
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, ((ViewPager2) screen.findViewById(R.id.pager)).getOrientation());
        assertEquals("Modo de Visualização Atual: Vertical", ShadowToast.getTextOfLatestToast());
        // The toggle is stored as true under "manga_view" in the "push" file; mode 0 is
        // MODE_PRIVATE.
        assertTrue(screen.getSharedPreferences("push", 0).getBoolean("manga_view", false));
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, ((ViewPager2) reader().findViewById(R.id.pager)).getOrientation());
    }
}
