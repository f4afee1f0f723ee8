/*
 * Shows the edittext_test layout in a plain Activity through annotation injection, without
 * BaseActivity's session handling; init and onClick take no action.
 */
package com.bralatia.king.ui;

import android.app.Activity;
import android.view.View;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bralatia.king.R;

@InjectLayer(R.layout.edittext_test)
public class CommentEditorTestActivity extends  Activity {
     
     
    /**
     * 初始化
     */
    @InjectInit
    private void init() {

    }
  
    public void onClick(View v) {
        switch (v.getId()) {
         
            default:
                break;
        }
    }



   
}
