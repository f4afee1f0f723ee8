/*
 * Holds a screen theme as plain strings: button, theme, secondary and button-text colors, a point
 * color, a menu color and an index icon URL. Each setter stores its argument unchanged and each
 * getter returns it, so any color format or null passes through and unset fields read null.
 */
package com.bralatia.king.bean;

/**
 * 功能 ： 颜色配置bean
 */
public class ThemeColor {
    private String ButtonColor;//按钮颜色
    private String ThemeColor;//主题色
    private String SecondColor;//次色
    private String TextColor;//按钮字体颜色

    public String getButtonColor() {
        return ButtonColor;
    }

    public void setButtonColor(String buttonColor) {
        ButtonColor = buttonColor;
    }

    public String getThemeColor() {
        return ThemeColor;
    }

    public void setThemeColor(String themeColor) {
        ThemeColor = themeColor;
    }

    public String getSecondColor() {
        return SecondColor;
    }

    public void setSecondColor(String secondColor) {
        SecondColor = secondColor;
    }

    public String getTextColor() {
        return TextColor;
    }

    public void setTextColor(String textColor) {
        TextColor = textColor;
    }

    private String pointcolor;

    public String getPointcolor() {
        return pointcolor;
    }

    public void setPointcolor(String pointcolor) {
        this.pointcolor = pointcolor;
    }

    public String getMenuColor() {
        return MenuColor;
    }

    public void setMenuColor(String menuColor) {
        MenuColor = menuColor;
    }

    /**
     * Declared after its accessors; field order has no effect on them, and the same holds for
     * IndexIconUrl below.
     */
    private String MenuColor;

    public String getIndexIconUrl() {
        return IndexIconUrl;
    }

    public void setIndexIconUrl(String indexIconUrl) {
        IndexIconUrl = indexIconUrl;
    }

    private String IndexIconUrl;
}
