/*
 * Holds styling values that Gson reads from a JSON object. The snake_case keys fall into bar_,
 * tab_, tab_title_, tab_sub_ and tooltip_ groups, plus tab_link_color. Each of the 38 fields pairs
 * one @SerializedName key with one String and has a plain getter and setter. The object therefore
 * carries text only and leaves any reading of a value to its callers. No field depends on another,
 * so they may be set or read in any order.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Css {

    @SerializedName("bar_background")
    @Expose
    private String barBackground;
    @SerializedName("bar_gradient_start")
    @Expose
    private String barGradientStart;
    @SerializedName("bar_gradient_end")
    @Expose
    private String barGradientEnd;
    @SerializedName("bar_border")
    @Expose
    private String barBorder;
    @SerializedName("bar_color")
    @Expose
    private String barColor;
    @SerializedName("bar_color_disabled")
    @Expose
    private String barColorDisabled;
    @SerializedName("bar_border_light")
    @Expose
    private String barBorderLight;
    @SerializedName("bar_font_family")
    @Expose
    private String barFontFamily;
    /**
     * Every field is a String, so a value such as a size arrives unparsed. With Gson's standard
     * String adapter, a JSON number 12 under bar_font_size comes back as "12". A JSON object or
     * array under any of these keys makes parsing throw.
     */
    @SerializedName("bar_font_size")
    @Expose
    private String barFontSize;
    @SerializedName("bar_text_background")
    @Expose
    private String barTextBackground;
    /**
     * The keys with a plain tab_ prefix start here. All fields are independent, so a JSON object
     * holding only tab_ keys leaves every bar_ and tooltip_ field null.
     */
    @SerializedName("tab_background")
    @Expose
    private String tabBackground;
    @SerializedName("tab_color")
    @Expose
    private String tabColor;
    @SerializedName("tab_border")
    @Expose
    private String tabBorder;
    @SerializedName("tab_font_family")
    @Expose
    private String tabFontFamily;
    @SerializedName("tab_font_size")
    @Expose
    private String tabFontSize;
    @SerializedName("tab_font_size_small")
    @Expose
    private String tabFontSizeSmall;
    @SerializedName("tab_color_self")
    @Expose
    private String tabColorSelf;
    /**
     * The tab_title_ group runs from here through tab_title_text_background. tab_title_color and
     * tab_title_background are separate keys, and neither is filled from the other when it is
     * missing.
     */
    @SerializedName("tab_title_color")
    @Expose
    private String tabTitleColor;
    @SerializedName("tab_title_backgroud_light")
    @Expose
    private String tabTitleBackgroudLight;
    @SerializedName("tab_title_background")
    @Expose
    private String tabTitleBackground;
    /**
     * The gradient start and end are stored separately, as in the bar_ pair. A response may fill
     * one and leave the other null, so callers must check each.
     */
    @SerializedName("tab_title_gradient_start")
    @Expose
    private String tabTitleGradientStart;
    @SerializedName("tab_title_gradient_end")
    @Expose
    private String tabTitleGradientEnd;
    @SerializedName("tab_title_border")
    @Expose
    private String tabTitleBorder;
    @SerializedName("tab_title_font_family")
    @Expose
    private String tabTitleFontFamily;
    @SerializedName("tab_title_font_size")
    @Expose
    private String tabTitleFontSize;
    /**
     * tab_title_font_size_large and tab_title_font_size are distinct keys, and neither falls back
     * to the other.
     */
    @SerializedName("tab_title_font_size_large")
    @Expose
    private String tabTitleFontSizeLarge;
    @SerializedName("tab_title_text_background")
    @Expose
    private String tabTitleTextBackground;
    @SerializedName("tab_sub_background")
    @Expose
    private String tabSubBackground;
    @SerializedName("tab_sub_color")
    @Expose
    private String tabSubColor;
    @SerializedName("tab_border_light")
    @Expose
    private String tabBorderLight;
    @SerializedName("tab_border_lighter")
    @Expose
    private String tabBorderLighter;
    /**
     * The tooltip_ group covers six keys and ends with tooltip_break. Like the rest, tooltip_break
     * is kept as text: a JSON true arrives as the String "true".
     */
    @SerializedName("tooltip_background")
    @Expose
    private String tooltipBackground;
    @SerializedName("tooltip_color")
    @Expose
    private String tooltipColor;
    @SerializedName("tooltip_color_light")
    @Expose
    private String tooltipColorLight;
    @SerializedName("tooltip_font_family")
    @Expose
    private String tooltipFontFamily;
    @SerializedName("tooltip_font_size")
    @Expose
    private String tooltipFontSize;
    @SerializedName("tooltip_break")
    @Expose
    private String tooltipBreak;
    /**
     * tab_link_color is declared after the tooltip_ group. Gson matches fields by key, not by
     * position, so the order of declaration does not change parsing.
     */
    @SerializedName("tab_link_color")
    @Expose
    private String tabLinkColor;

    /**
     * Getters return the stored reference as it is. The value is null when the key was absent or
     * held JSON null, and no default is substituted.
     */
    public String getBarBackground() {
        return barBackground;
    }

    /**
     * Setters accept any String, including null, and perform no check. A value set here is written
     * under bar_background if the object is later serialized. Gson leaves out null fields unless
     * serializeNulls is enabled.
     */
    public void setBarBackground(String barBackground) {
        this.barBackground = barBackground;
    }

    public String getBarGradientStart() {
        return barGradientStart;
    }

    public void setBarGradientStart(String barGradientStart) {
        this.barGradientStart = barGradientStart;
    }

    public String getBarGradientEnd() {
        return barGradientEnd;
    }

    public void setBarGradientEnd(String barGradientEnd) {
        this.barGradientEnd = barGradientEnd;
    }

    public String getBarBorder() {
        return barBorder;
    }

    public void setBarBorder(String barBorder) {
        this.barBorder = barBorder;
    }

    public String getBarColor() {
        return barColor;
    }

    public void setBarColor(String barColor) {
        this.barColor = barColor;
    }

    public String getBarColorDisabled() {
        return barColorDisabled;
    }

    public void setBarColorDisabled(String barColorDisabled) {
        this.barColorDisabled = barColorDisabled;
    }

    public String getBarBorderLight() {
        return barBorderLight;
    }

    public void setBarBorderLight(String barBorderLight) {
        this.barBorderLight = barBorderLight;
    }

    public String getBarFontFamily() {
        return barFontFamily;
    }

    public void setBarFontFamily(String barFontFamily) {
        this.barFontFamily = barFontFamily;
    }

    public String getBarFontSize() {
        return barFontSize;
    }

    public void setBarFontSize(String barFontSize) {
        this.barFontSize = barFontSize;
    }

    public String getBarTextBackground() {
        return barTextBackground;
    }

    public void setBarTextBackground(String barTextBackground) {
        this.barTextBackground = barTextBackground;
    }

    public String getTabBackground() {
        return tabBackground;
    }

    public void setTabBackground(String tabBackground) {
        this.tabBackground = tabBackground;
    }

    public String getTabColor() {
        return tabColor;
    }

    public void setTabColor(String tabColor) {
        this.tabColor = tabColor;
    }

    public String getTabBorder() {
        return tabBorder;
    }

    public void setTabBorder(String tabBorder) {
        this.tabBorder = tabBorder;
    }

    public String getTabFontFamily() {
        return tabFontFamily;
    }

    public void setTabFontFamily(String tabFontFamily) {
        this.tabFontFamily = tabFontFamily;
    }

    public String getTabFontSize() {
        return tabFontSize;
    }

    public void setTabFontSize(String tabFontSize) {
        this.tabFontSize = tabFontSize;
    }

    public String getTabFontSizeSmall() {
        return tabFontSizeSmall;
    }

    public void setTabFontSizeSmall(String tabFontSizeSmall) {
        this.tabFontSizeSmall = tabFontSizeSmall;
    }

    public String getTabColorSelf() {
        return tabColorSelf;
    }

    public void setTabColorSelf(String tabColorSelf) {
        this.tabColorSelf = tabColorSelf;
    }

    public String getTabTitleColor() {
        return tabTitleColor;
    }

    public void setTabTitleColor(String tabTitleColor) {
        this.tabTitleColor = tabTitleColor;
    }

    public String getTabTitleBackgroudLight() {
        return tabTitleBackgroudLight;
    }

    public void setTabTitleBackgroudLight(String tabTitleBackgroudLight) {
        this.tabTitleBackgroudLight = tabTitleBackgroudLight;
    }

    public String getTabTitleBackground() {
        return tabTitleBackground;
    }

    public void setTabTitleBackground(String tabTitleBackground) {
        this.tabTitleBackground = tabTitleBackground;
    }

    public String getTabTitleGradientStart() {
        return tabTitleGradientStart;
    }

    public void setTabTitleGradientStart(String tabTitleGradientStart) {
        this.tabTitleGradientStart = tabTitleGradientStart;
    }

    public String getTabTitleGradientEnd() {
        return tabTitleGradientEnd;
    }

    public void setTabTitleGradientEnd(String tabTitleGradientEnd) {
        this.tabTitleGradientEnd = tabTitleGradientEnd;
    }

    public String getTabTitleBorder() {
        return tabTitleBorder;
    }

    public void setTabTitleBorder(String tabTitleBorder) {
        this.tabTitleBorder = tabTitleBorder;
    }

    public String getTabTitleFontFamily() {
        return tabTitleFontFamily;
    }

    public void setTabTitleFontFamily(String tabTitleFontFamily) {
        this.tabTitleFontFamily = tabTitleFontFamily;
    }

    public String getTabTitleFontSize() {
        return tabTitleFontSize;
    }

    public void setTabTitleFontSize(String tabTitleFontSize) {
        this.tabTitleFontSize = tabTitleFontSize;
    }

    public String getTabTitleFontSizeLarge() {
        return tabTitleFontSizeLarge;
    }

    public void setTabTitleFontSizeLarge(String tabTitleFontSizeLarge) {
        this.tabTitleFontSizeLarge = tabTitleFontSizeLarge;
    }

    public String getTabTitleTextBackground() {
        return tabTitleTextBackground;
    }

    public void setTabTitleTextBackground(String tabTitleTextBackground) {
        this.tabTitleTextBackground = tabTitleTextBackground;
    }

    public String getTabSubBackground() {
        return tabSubBackground;
    }

    public void setTabSubBackground(String tabSubBackground) {
        this.tabSubBackground = tabSubBackground;
    }

    public String getTabSubColor() {
        return tabSubColor;
    }

    public void setTabSubColor(String tabSubColor) {
        this.tabSubColor = tabSubColor;
    }

    public String getTabBorderLight() {
        return tabBorderLight;
    }

    public void setTabBorderLight(String tabBorderLight) {
        this.tabBorderLight = tabBorderLight;
    }

    public String getTabBorderLighter() {
        return tabBorderLighter;
    }

    public void setTabBorderLighter(String tabBorderLighter) {
        this.tabBorderLighter = tabBorderLighter;
    }

    public String getTooltipBackground() {
        return tooltipBackground;
    }

    public void setTooltipBackground(String tooltipBackground) {
        this.tooltipBackground = tooltipBackground;
    }

    public String getTooltipColor() {
        return tooltipColor;
    }

    public void setTooltipColor(String tooltipColor) {
        this.tooltipColor = tooltipColor;
    }

    public String getTooltipColorLight() {
        return tooltipColorLight;
    }

    public void setTooltipColorLight(String tooltipColorLight) {
        this.tooltipColorLight = tooltipColorLight;
    }

    public String getTooltipFontFamily() {
        return tooltipFontFamily;
    }

    public void setTooltipFontFamily(String tooltipFontFamily) {
        this.tooltipFontFamily = tooltipFontFamily;
    }

    public String getTooltipFontSize() {
        return tooltipFontSize;
    }

    public void setTooltipFontSize(String tooltipFontSize) {
        this.tooltipFontSize = tooltipFontSize;
    }

    public String getTooltipBreak() {
        return tooltipBreak;
    }

    public void setTooltipBreak(String tooltipBreak) {
        this.tooltipBreak = tooltipBreak;
    }

    public String getTabLinkColor() {
        return tabLinkColor;
    }

    /**
     * Like every setter here, this replaces the field outright and sends no notification. Anything
     * already styled from the old value must read it again.
     */
    public void setTabLinkColor(String tabLinkColor) {
        this.tabLinkColor = tabLinkColor;
    }

}
