package com.github.appintro.model;

/** SKELETON */
public class SliderPage {
    public void setBackgroundColorRes(int res) {}
    public void setTitleColorRes(int res) {}
    public void setDescriptionColorRes(int res) {}
    public void setTitle(CharSequence title) {}
    public void setDescription(CharSequence description) {}
    public void setImageDrawable(int res) {}
}
