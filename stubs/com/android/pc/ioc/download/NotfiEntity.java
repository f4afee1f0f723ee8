// Stand-in for the com.android.pc IoC framework: the notification that shows a download's progress.
package com.android.pc.ioc.download;

public class NotfiEntity {
    private int layout_id;
    private int icon_id;
    private int progress_id;
    private int progress_txt_id;
    private Class<?> clazz;

    /** Layout of the notification's RemoteViews. */
    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    /** ImageView in it that shows the app icon. */
    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    /** ProgressBar in it. */
    public void setProgress_id(int progress_id) {
        this.progress_id = progress_id;
    }

    /** TextView in it that shows the percentage. */
    public void setProgress_txt_id(int progress_txt_id) {
        this.progress_txt_id = progress_txt_id;
    }

    /** Activity opened on a tap; null for none. */
    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    int getLayout_id() {
        return layout_id;
    }

    int getIcon_id() {
        return icon_id;
    }

    int getProgress_id() {
        return progress_id;
    }

    int getProgress_txt_id() {
        return progress_txt_id;
    }

    Class<?> getClazz() {
        return clazz;
    }
}
