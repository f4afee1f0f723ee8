package com.bralatia.king.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich text editor on a WebView: a contenteditable page built in code holds the note's HTML.
 * Pictures, videos and recordings are inserted as images carrying the given id; tapping one calls
 * the page's "JSInterface" object (showImage / showVideo / showAudio with the media URL and the
 * id), which the screen registers with addJavascriptInterface. Every edit sends the editor's
 * HTML to the OnTextChangeListener on the main thread ("" when the editor is empty).
 * Commands given before the page has loaded are run once it has.
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /** Name of the bridge object through which the page reports its content. */
    static final String BRIDGE_NAME = "RichEditorBridge";

    private static final String EDITOR_PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;}"
            + "#editor{outline:0;padding:8px;word-wrap:break-word;min-height:100px;}"
            + "#editor img{max-width:100%;height:auto;}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div>"
            + "<script>"
            + "var RE={};RE.editor=document.getElementById('editor');"
            + "RE.callback=function(){var h=RE.editor.innerHTML;"
            + "if(RE.editor.textContent.length==0&&RE.editor.getElementsByTagName('img').length==0){h='';}"
            + "window." + BRIDGE_NAME + ".onTextChange(h);};"
            + "RE.editor.addEventListener('input',RE.callback);"
            + "RE.setHtml=function(h){RE.editor.innerHTML=h;RE.callback();};"
            + "RE.setHeight=function(px){RE.editor.style.minHeight=px+'px';};"
            + "RE.setFontSize=function(px){RE.editor.style.fontSize=px+'px';};"
            + "RE.setTextColor=function(c){RE.editor.style.color=c;};"
            + "RE.setEditable=function(b){RE.editor.contentEditable=b?'true':'false';};"
            + "RE.focus=function(){RE.editor.focus();var r=document.createRange();"
            + "r.selectNodeContents(RE.editor);r.collapse(false);var s=window.getSelection();"
            + "s.removeAllRanges();s.addRange(r);};"
            + "RE.blurFocus=function(){RE.editor.blur();};"
            + "RE.insertHTML=function(h){RE.editor.focus();"
            + "if(!document.execCommand('insertHTML',false,h)){RE.editor.innerHTML+=h;}RE.callback();};"
            + "RE.esc=function(s){return String(s).replace(/&/g,'&amp;').replace(/\"/g,'&quot;')"
            + ".replace(/'/g,'&#39;').replace(/</g,'&lt;');};"
            + "RE.media=function(img,url,id,fn){return '<img src=\"'+RE.esc(img)+'\" id=\"'+RE.esc(id)+'\""
            + " data-url=\"'+RE.esc(url)+'\" onclick=\"JSInterface.'+fn"
            + "+'(this.getAttribute(\\'data-url\\'),this.id)\"/><br/>';};"
            + "RE.insertImage=function(url,id){RE.insertHTML(RE.media(url,url,id,'showImage'));};"
            + "RE.insertVideo=function(img,url,id){RE.insertHTML(RE.media(img,url,id,'showVideo'));};"
            + "RE.insertAudio=function(img,url,id){RE.insertHTML(RE.media(img,url,id,'showAudio'));};"
            + "RE.deleteImage=function(id){var e=document.getElementById(id);"
            + "if(e){var n=e.nextSibling;if(n&&n.nodeName=='BR'){n.parentNode.removeChild(n);}"
            + "e.parentNode.removeChild(e);RE.callback();}};"
            + "</script></body></html>";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> pending = new ArrayList<String>();
    private boolean isReady = false;
    private OnTextChangeListener mTextChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onEditorReady();
            }
        });
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        loadDataWithBaseURL("file:///android_asset/", EDITOR_PAGE, "text/html", "UTF-8", null);
    }

    private void onEditorReady() {
        isReady = true;
        List<String> toRun = new ArrayList<String>(pending);
        pending.clear();
        for (String js : toRun) {
            exec(js);
        }
    }

    private void exec(String js) {
        if (!isReady) {
            pending.add(js);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl("javascript:" + js);
        }
    }

    /** Quotes a Java string as a JavaScript string literal. */
    private static String quote(String s) {
        if (s == null) {
            return "''";
        }
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\'':
                    sb.append("\\'");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                case '<':
                    // keeps a "</script>" in the content from ending a javascript: URL early
                    sb.append("\\x3c");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.mTextChangeListener = listener;
    }

    /** Replaces the editor's content; the listener then receives it. */
    public void setHtml(String html) {
        exec("RE.setHtml(" + quote(html == null ? "" : html) + ");");
    }

    /** @param px minimum height of the editable area in CSS pixels */
    public void setEditorHeight(int px) {
        exec("RE.setHeight(" + px + ");");
    }

    /** @param px font size in CSS pixels */
    public void setEditorFontSize(int px) {
        exec("RE.setFontSize(" + px + ");");
    }

    public void setEditorFontColor(int color) {
        String hex = String.format("#%06X", 0xFFFFFF & color);
        int alpha = Color.alpha(color);
        String css = alpha == 255 ? hex
                : "rgba(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ","
                + (alpha / 255f) + ")";
        exec("RE.setTextColor(" + quote(css) + ");");
    }

    /**
     * @param editable "n", "no" or "false" makes the content read-only; anything else editable
     */
    public void setEditable(String editable) {
        boolean on = !("n".equalsIgnoreCase(editable) || "no".equalsIgnoreCase(editable)
                || "false".equalsIgnoreCase(editable));
        exec("RE.setEditable(" + on + ");");
    }

    public void focusEditor() {
        requestFocus();
        exec("RE.focus();");
    }

    public void clearFocusEditor() {
        exec("RE.blurFocus();");
    }

    /**
     * Inserts a picture at the caret; tapping it calls JSInterface.showImage(url, id).
     */
    public void insertImage(String url, String id) {
        exec("RE.insertImage(" + quote(url) + "," + quote(id) + ");");
    }

    /**
     * Inserts the video's preview image; tapping it calls JSInterface.showVideo(videoUrl, id).
     */
    public void insertVideo(String imageUrl, String videoUrl, String id) {
        exec("RE.insertVideo(" + quote(imageUrl) + "," + quote(videoUrl) + "," + quote(id) + ");");
    }

    /**
     * Inserts the recording's image; tapping it calls JSInterface.showAudio(audioUrl, id).
     */
    public void insertAudio(String imageUrl, String audioUrl, String id) {
        exec("RE.insertAudio(" + quote(imageUrl) + "," + quote(audioUrl) + "," + quote(id) + ");");
    }

    /**
     * Removes the inserted media element with this id.
     *
     * @param idLiteral the id as a JavaScript expression, normally a quoted string such as 'a-1-2'
     */
    public void deleteImage(String idLiteral) {
        exec("RE.deleteImage(" + idLiteral + ");");
    }

    /**
     * Called from the page's script, on a background thread.
     */
    private class Bridge {
        @JavascriptInterface
        public void onTextChange(final String html) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextChangeListener != null) {
                        mTextChangeListener.onTextChange(html == null ? "" : html);
                    }
                }
            });
        }
    }
}
