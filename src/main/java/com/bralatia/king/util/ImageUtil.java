package com.bralatia.king.util;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatia.king.config.App;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: tinting icons, saving bitmaps to files, reading picked images, and a
 * full-screen image viewer.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /** Folder under the external storage root used when the caller names none. */
    private static final String DEFAULT_DIR = "JHWYKing/image";

    /** Size given to a drawable that has no size of its own (a colour or a shape). */
    private static final int DEFAULT_SIZE = 48;

    /** The drawable drawn into a new ARGB bitmap of its own size (a BitmapDrawable's bitmap as is). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of the bitmap in one colour: every pixel takes color, keeping the bitmap's own alpha,
     * so an icon's shape is painted in the theme colour.
     */
    public static Bitmap getAlphaBitmap(Bitmap bitmap, int color) {
        Bitmap alpha = bitmap.extractAlpha();
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawBitmap(alpha, 0, 0, paint);
        alpha.recycle();
        return result;
    }

    /** The image file at filePath as a drawable, null when it cannot be read. */
    public static Drawable bitmapToDrawable(String filePath, Context context) {
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A strip width pixels wide showing the icon followed by text, used as the placeholder image
     * of an audio or video file in a note.
     */
    public static Bitmap createTextBitmap(Context context, String text, int iconRes, float textSize,
                                          int textColor, int width) {
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        Bitmap iconBitmap = icon == null ? null : drawableToBitmap(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int iconWidth = iconBitmap == null ? 0 : iconBitmap.getWidth();
        int iconHeight = iconBitmap == null ? 0 : iconBitmap.getHeight();
        int padding = (int) (textSize / 4);
        int height = Math.max(textHeight, iconHeight) + 2 * padding;
        int w = width > 0 ? width : iconWidth + (int) paint.measureText(text) + 3 * padding;

        Bitmap bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        if (iconBitmap != null) {
            canvas.drawBitmap(iconBitmap, padding, (height - iconHeight) / 2f, null);
        }
        float baseline = (height - textHeight) / 2f - fm.ascent;
        canvas.drawText(text == null ? "" : text, iconWidth + 2 * padding, baseline, paint);
        return bitmap;
    }

    /** File path of a picked image or video: a file Uri's path, or the media store's DATA column. */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getRealPathFromURI: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /** Saves bitmap as JHWYKing/image/fileName (PNG for a ".png" name, JPEG otherwise). */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName) {
        return saveBitmapToFile(bitmap, fileName, DEFAULT_DIR);
    }

    /** Saves bitmap as dir/fileName (PNG for a ".png" name, JPEG otherwise). */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName, String dir) {
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return saveBitmapToFile(bitmap, fileName, dir, format);
    }

    /**
     * Saves bitmap as fileName in dir, a folder under the external storage root (under the app's
     * own files when that root cannot be written), replacing a file of that name. Returns the
     * absolute path, or null when nothing was written.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName, String dir, Bitmap.CompressFormat format) {
        if (bitmap == null || fileName == null) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.isDirectory() && !folder.mkdirs() || !folder.canWrite()) {
            folder = new File(App.getContext().getFilesDir(), dir);
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "saveBitmapToFile: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Shows the images full screen, starting at position, one page each; a tap closes the viewer.
     * type is 0 for the server's image addresses and 1 for local files; a plain path without a
     * scheme is read as a local file either way.
     */
    public static void imageBrower(Context context, int position, final String[] urls, int type) {
        if (urls == null || urls.length == 0) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        final ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = Utils.dip2px(context, 16);
        root.addView(indicator, lp);

        final boolean local = type == 1;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                showImage(image, urls[index], local);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                indicator.setText((index + 1) + "/" + urls.length);
            }
        });
        int start = Math.max(0, Math.min(position, urls.length - 1));
        pager.setCurrentItem(start);
        indicator.setText((start + 1) + "/" + urls.length);
        dialog.setContentView(root);
        dialog.show();
    }

    private static void showImage(ImageView image, String url, boolean local) {
        if (url == null) {
            return;
        }
        String uri = url.contains("://") ? url : "file://" + url;
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri, image);
        } else if (local || uri.startsWith("file://")) {
            image.setImageBitmap(BitmapFactory.decodeFile(uri.substring("file://".length())));
        }
    }
}
