package com.github.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppIntro (not served): shows the added slides one at a time above a bar with Skip,
 * the page dots and Next (Done on the last slide).
 */
public abstract class AppIntro extends FragmentActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current, selectedColor = Color.BLACK, unselectedColor = Color.LTGRAY, nextColor = Color.BLACK, doneColor = Color.BLACK;
    private FrameLayout container;
    private Button skip, next;
    private TextView dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        skip = new Button(this);
        skip.setText("SKIP");
        skip.setOnClickListener(v -> onSkipPressed(slides.get(current)));
        dots = new TextView(this);
        dots.setGravity(Gravity.CENTER);
        dots.setTextSize(20);
        next = new Button(this);
        // Slides change only through Next here, while AppIntro also lets the user swipe between
        // them.
        next.setOnClickListener(v -> {
            Fragment shown = slides.get(current);
            if (current == slides.size() - 1) {
                onDonePressed(shown);
            } else {
                onNextPressed(shown);
                show(current + 1);
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(skip);
        bar.addView(dots, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(next);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    private void show(int index) {
        current = index;
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slides.get(index)).commit();
        update();
    }

    private void update() {
        boolean last = current == slides.size() - 1;
        next.setText(last ? "DONE" : "NEXT");
        next.setTextColor(last ? doneColor : nextColor);
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < slides.size(); i++) {
            text.append("\u25CF ", new ForegroundColorSpan(i == current ? selectedColor : unselectedColor), 0);
        }
        dots.setText(text);
    }

    protected void setIndicatorColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
    }

    protected void setColorSkipButton(int color) {
        skip.setTextColor(color);
    }

    protected void setColorDoneText(int color) {
        doneColor = color;
    }

    /**
     * Colours the NEXT text here, where AppIntro tints its Next arrow image.
     */
    protected void setNextArrowColor(int color) {
        nextColor = color;
    }

    /** The first slide added is shown at once. */
    protected void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (slides.size() == 1) show(0);
        else update();
    }

    protected void onSkipPressed(Fragment currentFragment) {}

    protected void onNextPressed(Fragment currentFragment) {}

    protected void onDonePressed(Fragment currentFragment) {}
}
