package com.github.appintro;

import androidx.fragment.app.Fragment;

import com.github.appintro.model.SliderPage;

/** SKELETON */
public class AppIntroFragment extends Fragment {
    public static AppIntroFragment createInstance(SliderPage page) { return new AppIntroFragment(); }
}
