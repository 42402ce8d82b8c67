package com.github.appintro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.appintro.model.SliderPage;

/** Stand-in for AppIntro (not served): a slide with the page's title, image and description. */
public class AppIntroFragment extends Fragment {
    public static AppIntroFragment createInstance(SliderPage page) {
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putSerializable("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        SliderPage page = (SliderPage) requireArguments().getSerializable("page");
        Context c = requireContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        // Every colour resource must be set, since getColor throws for an unset 0, whereas
        // AppIntro skips unset colours.
        root.setBackgroundColor(c.getColor(page.getBackgroundColorRes()));
        TextView title = text(c, page.getTitle(), page.getTitleColorRes(), 26);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);
        ImageView image = new ImageView(c);
        image.setImageResource(page.getImageDrawable());
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(text(c, page.getDescription(), page.getDescriptionColorRes(), 18));
        return root;
    }

    private static TextView text(Context c, CharSequence s, int colorRes, int sp) {
        TextView view = new TextView(c);
        view.setText(s);
        view.setTextColor(c.getColor(colorRes));
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        return view;
    }
}
