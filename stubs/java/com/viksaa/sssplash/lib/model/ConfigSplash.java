/*
 * Stand-in for ConfigSplash of the AwesomeSplash library, which no registry reachable here serves.
 * It holds only the settings SplashActivity gives.
 */
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

public class ConfigSplash {

    private int backgroundColor;
    private int animCircularRevealDuration;
    private int revealFlagX;
    private int revealFlagY;
    private int logoSplash;
    private int animLogoSplashDuration;
    private Techniques animLogoSplashTechnique;
    private String titleSplash;
    private int titleTextColor;
    private float titleTextSize;
    private int animTitleDuration;
    private Techniques animTitleTechnique;
    private String titleFont;

    /** @param backgroundColor a colour resource id */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setAnimCircularRevealDuration(int animCircularRevealDuration) {
        this.animCircularRevealDuration = animCircularRevealDuration;
    }

    public int getAnimCircularRevealDuration() {
        return animCircularRevealDuration;
    }

    /**
     * The reveal flags are stored but have no getter, so nothing in this stub reads them. In the
     * library they choose the corner where the circular reveal starts.
     */
    public void setRevealFlagX(int revealFlagX) {
        this.revealFlagX = revealFlagX;
    }

    public void setRevealFlagY(int revealFlagY) {
        this.revealFlagY = revealFlagY;
    }

    public void setLogoSplash(int logoSplash) {
        this.logoSplash = logoSplash;
    }

    public int getLogoSplash() {
        return logoSplash;
    }

    public void setAnimLogoSplashDuration(int animLogoSplashDuration) {
        this.animLogoSplashDuration = animLogoSplashDuration;
    }

    public int getAnimLogoSplashDuration() {
        return animLogoSplashDuration;
    }

    public void setAnimLogoSplashTechnique(Techniques animLogoSplashTechnique) {
        this.animLogoSplashTechnique = animLogoSplashTechnique;
    }

    public Techniques getAnimLogoSplashTechnique() {
        return animLogoSplashTechnique;
    }

    public void setTitleSplash(String titleSplash) {
        this.titleSplash = titleSplash;
    }

    public String getTitleSplash() {
        return titleSplash;
    }

    /** @param titleTextColor a colour resource id */
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public void setAnimTitleDuration(int animTitleDuration) {
        this.animTitleDuration = animTitleDuration;
    }

    public int getAnimTitleDuration() {
        return animTitleDuration;
    }

    public void setAnimTitleTechnique(Techniques animTitleTechnique) {
        this.animTitleTechnique = animTitleTechnique;
    }

    public Techniques getAnimTitleTechnique() {
        return animTitleTechnique;
    }

    /** @param titleFont a font file name under assets/ */
    public void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }

    public String getTitleFont() {
        return titleFont;
    }
}
