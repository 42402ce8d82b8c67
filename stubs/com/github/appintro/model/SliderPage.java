package com.github.appintro.model;

import java.io.Serializable;

/** Stand-in for AppIntro (not served): what one slide shows. */
public class SliderPage implements Serializable {
    private CharSequence title, description;
    private int imageDrawable, backgroundColorRes, titleColorRes, descriptionColorRes;

    public CharSequence getTitle() { return title; }
    public void setTitle(CharSequence title) { this.title = title; }
    public CharSequence getDescription() { return description; }
    public void setDescription(CharSequence description) { this.description = description; }
    public int getImageDrawable() { return imageDrawable; }
    public void setImageDrawable(int res) { imageDrawable = res; }
    public int getBackgroundColorRes() { return backgroundColorRes; }
    public void setBackgroundColorRes(int res) { backgroundColorRes = res; }
    public int getTitleColorRes() { return titleColorRes; }
    public void setTitleColorRes(int res) { titleColorRes = res; }
    public int getDescriptionColorRes() { return descriptionColorRes; }
    public void setDescriptionColorRes(int res) { descriptionColorRes = res; }
}
