/*
 * Shows a full-screen waiting dialog with an animated GIF and one line of text. The constructor
 * stores the text, inflates the layout and binds the views, then loads the GIF and text. setText
 * can change the message while the dialog is shown.
 */
package com.evtanix.store.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.evtanix.store.R;

/**
 * 等待框
 *
 */
public class BaseLoadingDialog extends Dialog {


    private GifView loadingdialog_fiv_icon;
    private TextView loadingdialog_htv_text;
    private String mtxt;


    public BaseLoadingDialog(Context context, String txt) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mtxt = txt;
        setContentView(R.layout.base_loading_dialog);
        initView();
        initData();

    }

    private void initView() {
        loadingdialog_fiv_icon= findViewById(R.id.loadingdialog_fiv_icon);
        loadingdialog_htv_text = findViewById(R.id.loadingdialog_htv_text);
    }

    private void initData(){
        loadingdialog_fiv_icon.setGifImage(R.drawable.load);
        loadingdialog_htv_text.setText(mtxt);
    }

    public void setText(String txt){
        this.mtxt=txt;
        loadingdialog_htv_text.setText(txt);
    }

    /**
     * Calls through only while the dialog is showing, so a repeat or early dismiss does nothing.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

}
