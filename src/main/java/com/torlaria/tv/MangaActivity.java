/*
 * Shows a chapter's pages in a ViewPager2 and lets the reader switch between vertical and
 * horizontal paging. That choice is kept as the boolean "manga_view" in the private "push"
 * preferences. onCreate inflates the layout, calls initViews to bind views and listeners, builds
 * 200 page items shared by two chapters, applies the saved orientation and only then attaches a
 * BannerAdapter over the first chapter. The button and selector listeners read adapter, which is
 * assigned after initViews returns, so they depend on onCreate having finished before any click.
 */
package com.torlaria.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model2.MangaChapter;
import app.model2.MangaItem;

import app.util.AccountDialogs;

public class MangaActivity extends androidx.appcompat.app.AppCompatActivity {

    ViewPager2 pager;
    BannerAdapter adapter;

    CardView orientationButton;
    ImageView modeIcon;
    TextView pageIndicator;

    LinearLayout pageSelector;

    ImageButton previousButton;
    ImageButton nextButton;

    /**
     * Raw list of MangaChapter objects; elements come back as Object and are cast when read, as in
     * the adapter setup at the end of onCreate.
     */
    ArrayList chapters = new ArrayList();


    public void initViews() {
        orientationButton = findViewById(R.id.orientationButton);
        modeIcon = findViewById(R.id.modeIcon);

        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);

        pager = findViewById(R.id.pager);
        pageIndicator = findViewById(R.id.pageNumber);
        pageSelector = findViewById(R.id.page_selector);

        // Flips the stored flag, then reapplies orientation and mode icon with the same two
        // branches onCreate uses at startup, adding a toast that names the new mode.
        orientationButton.setOnClickListener(view -> {
            SharedPreferences sharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);

            SharedPreferences preferences = getSharedPreferences("push", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("manga_view", !sharedPreferences.getBoolean("manga_view", false));
            editor.apply();
            editor.commit();


            // This reads back the value just written. apply() updates the in-memory preferences at
            // once, so vertical is already the toggled state.
            boolean vertical = sharedPreferences.getBoolean("manga_view", false);

            if (vertical) {
                pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
                modeIcon.setBackgroundResource(R.drawable.vertical_icon);
                Toast.makeText(this, "Modo de Visualização Atual: Vertical", Toast.LENGTH_SHORT).show();

            } else {
                pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                modeIcon.setBackgroundResource(R.drawable.horizontal_icon);
                Toast.makeText(this, "Modo de Visualização Atual: Horizontal", Toast.LENGTH_SHORT).show();

            }


        });

        // position is the first visible page, so while swiping from index 2 to 3 the label keeps
        // showing "Página: 3" until the new page is fully in view; the shown number is always
        // index plus one.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageIndicator.setText("Página: " + (position + 1));
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        previousButton.setOnClickListener(view -> {
            // Stops at the first page instead of wrapping; on page 0 it simply re-selects 0.
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            } else {
                pager.setCurrentItem(0);
            }
        });

        // Wraps around to the first page after the last one
        nextButton.setOnClickListener(view -> {
            // With 200 pages, index 199 is the last, so pressing next there jumps back to index 0.
            if (pager.getCurrentItem() < adapter.getItemCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                pager.setCurrentItem(0);
            }
        });

        pageSelector.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MangaActivity.this);
            builder.setTitle("Selecione a Página");
            int pos = 0;
            ArrayList list = new ArrayList();

            // The pre-increment makes labels 1-based: the first pass adds "Página: 1", and after N
            // passes list index i names pager page i, which the click handler relies on.
            while (pos < adapter.getItemCount()) {
                list.add("Página: " + (++pos));
            }

            // The current page is pre-checked; picking an entry jumps straight to that index and
            // closes the dialog.
            builder.setSingleChoiceItems((String[]) list.toArray(new String[list.size()]), pager.getCurrentItem(), (dialog, position) -> {
                pager.setCurrentItem(position);
                dialog.dismiss();
            });
            builder.create().show();
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountDialogs.applyThemeForPlan(this);


        setContentView(R.layout.activity_manga);


        SharedPreferences sharedPreferences = getSharedPreferences("push", Context.MODE_PRIVATE);
        initViews();


        List<MangaItem> list = new ArrayList<>();
        // Builds 200 items whose ids run from "1" to "200", each pointing at the same image
        // address.
        int pageNumber = 0;
        while (pageNumber < 200) {
            pageNumber++;
            MangaItem item = new MangaItem();
            item.setMangaId("" + pageNumber);
            item.setMangaUrl("https://static2.mangalivre.net/firefox/IAEj1E7aucxoN-sIdfWHQw/m11601332/1036/428041/452348/img_or2303230954_0001.jpg");
            list.add(item);
        }

        MangaChapter chap1 = new MangaChapter();
        chap1.setChapId("1");
        chap1.setChapName("Capitulo 1");
        chap1.setMangaList(list);
        chapters.add(chap1);

        MangaChapter chap2 = new MangaChapter();
        chap2.setChapId("2");
        chap2.setChapName("Capitulo 2");
        // Both chapters hold the same list object, so they share one set of pages.
        chap2.setMangaList(list);
        chapters.add(chap2);


        // Orientation is restored before the adapter is attached, so the first page is laid out in
        // the saved mode.
        boolean manga_view = sharedPreferences.getBoolean("manga_view", false);
        if (manga_view) {
            pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
            modeIcon.setBackgroundResource(R.drawable.vertical_icon);
        } else {
            pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            modeIcon.setBackgroundResource(R.drawable.horizontal_icon);
        }

        // Only the first chapter is displayed; the second is held in chapters but not shown by
        // this code.
        adapter = new BannerAdapter(this, ((MangaChapter) chapters.get(0)).getMangaList());
        pager.setAdapter(adapter);


    }

}
