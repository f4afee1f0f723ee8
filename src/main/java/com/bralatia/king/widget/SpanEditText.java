/*
 * An EditText that wraps each newly typed run of text in an HTML tag named by fontSize and puts
 * the rendered spans back in place. beforeTextChanged records the old length, onTextChanged
 * compares it with the new length and rewrites the inserted range, and isChanged keeps that
 * rewrite from re-entering itself.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.common.SimpleTextWatcher;

public class SpanEditText extends EditText {

    private String fontSize = "";
    private String text = "";
    private int beforCount = 0;

    private boolean isChanged = false;

    public SpanEditText(Context context) {
        super(context);
    }

    public void setSpanContent(String sourceValue) {
    }

    public SpanEditText(Context context, AttributeSet attr) {
        super(context, attr);

        // Only this constructor attaches the watcher, so instances built with the one-argument
        // constructor never wrap text.
        this.addTextChangedListener(this.simpleTextWatcher);

    }

    SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int len = s.length();
            // Only growth is handled, and deletions are left as they are. With "ab" becoming "abc"
            // and fontSize "big", the typed "c" is replaced by "<big>c</big>" read as HTML. An empty
            // fontSize keeps the text as typed.
            if (len > beforCount) {
                CharSequence charSequence = s.subSequence(start, start + count);
                String temp = charSequence.toString();
                // fontSize is used directly as the tag name; for example, "b" with typed "c" gives
                // "<b>c</b>".
                String temp1 = fontSize.equals("") ? temp : "<" + fontSize + ">" + temp + "</" + fontSize + ">";
                Ioc.getIoc().getLogger().e("editText sub result ------------------->  SIZE = " + fontSize + " ---------> " + temp1 + " <==============> " + text);


                // replace and setText fire this watcher again. The flag makes those nested calls
                // skip the rewrite, and clearing it afterwards re-arms it for the next keystroke.
                if (!isChanged) {
                    isChanged = true;

                    Editable editable = getEditableText().replace(start, start + count, fontSize.equals("") ? temp : Html.fromHtml(temp1));

                    Html.fromHtml(editable.toString());
                    setText(editable, TextView.BufferType.EDITABLE);
                    Ioc.getIoc().getLogger().e("editText sub result -------------------> ok");
                    isChanged = false;

                    invalidate();

                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int before) {
            // Stored so onTextChanged can tell an insertion from a deletion by comparing lengths.
            beforCount = s.length();

            if (isChanged) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Ioc.getIoc().getLogger().e("editText insert result ------------------->  SIZE = " + fontSize + " ---------> " + s.toString());


        }
    };


    public void insertImgForText(Bitmap bitmap, String text) {

    }

    public void setFontSize(String fontSize) {

        // Affects only text typed afterwards, and text already in the field keeps its spans.
        this.fontSize = fontSize;

    }

}
