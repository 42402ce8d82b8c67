package com.github.appintro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** SKELETON */
public abstract class AppIntro extends FragmentActivity {
    protected void setIndicatorColor(int selected, int unselected) {}
    protected void setColorSkipButton(int color) {}
    protected void setColorDoneText(int color) {}
    protected void setNextArrowColor(int color) {}
    protected void addSlide(Fragment fragment) {}
    protected void onSkipPressed(Fragment currentFragment) {}
    protected void onNextPressed(Fragment currentFragment) {}
    protected void onDonePressed(Fragment currentFragment) {}
}
