/*
 * Builds a custom dialog from the base_dialog layout, with an optional title, a message and up to
 * three buttons. getDialog is the entry point: it creates the dialog and has btnExist classify
 * which buttons are complete. It then lets controlLine set dividers and text colors for that code,
 * fills in the title, message and buttons, and shows the dialog. Clicks on any button pass through
 * the single viewClick handler, which forwards to the listener stored by the matching setter. The
 * last dialog built is kept in a static field.
 */
package com.evtanix.store.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.store.R;

public class BaseDialog extends Dialog {

    /**
     * Kept only for the resource lookups of the button text color in controlLine.
     */
    private Context context;
    private TextView txt_dialog_title;
    private TextView txt_dialog_msg;
    private Button btn_dialog_one;
    private ImageView img_dialog_one;
    private Button btn_dialog_two;
    private Button btn_dialog_three;
    /**
     * The two ImageViews are the dividers that controlLine shows or hides for each button
     * combination.
     */
    private ImageView img_dialog_two;

    /**
     * Replaced on each getDialog call, and also written through an instance by setDialog.
     */
    private static BaseDialog mBaseDialog;

    /**
     * Inflates base_dialog, then binds the views, then attaches the click handlers. initEvent must
     * follow initView because it uses the button fields that initView fills.
     */
    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.base_dialog);
        initView();
        initEvent();

    }

    /**
     * Uses the same dialog style as the other constructor and ignores its int argument. It sets no
     * content view, so the view fields remain null.
     */
    public BaseDialog(Context context, int style_iphone_progress_dialog) {
        super(context, R.style.dialog);
        this.context = context;
    }

    private void initView() {
        txt_dialog_title = findViewById(R.id.txt_dialog_title);
        txt_dialog_msg = findViewById(R.id.txt_dialog_msg);
        btn_dialog_one = findViewById(R.id.btn_dialog_one);
        img_dialog_one = findViewById(R.id.img_dialog_one);
        btn_dialog_two = findViewById(R.id.btn_dialog_two);
        img_dialog_two = findViewById(R.id.img_dialog_two);
        btn_dialog_three = findViewById(R.id.btn_dialog_three);
    }

    private void initEvent() {
        btn_dialog_one.setOnClickListener(viewClick);
        btn_dialog_two.setOnClickListener(viewClick);
        btn_dialog_three.setOnClickListener(viewClick);
    }

    public static BaseDialog getDialog(Context context, CharSequence title,
                                       CharSequence msg, CharSequence btn1,
                                       DialogInterface.OnClickListener listener1, CharSequence btn2,
                                       DialogInterface.OnClickListener listener2, CharSequence btn3,
                                       DialogInterface.OnClickListener listener3) {
        // Each call builds a new dialog and stores it in the shared static field. The click
        // handler passes the dialog whose button was clicked to the listeners.
        mBaseDialog = new BaseDialog(context);
        // The code from btnExist picks the divider and text color layout. Title and message are
        // filled in for every code; a button without both text and listener is hidden.
        int type = mBaseDialog.btnExist(btn1, listener1, btn2, listener2, btn3, listener3);
        mBaseDialog.controlLine(type);//按按钮组合设置分隔线和文字颜色
        mBaseDialog.setTitle(title);
        mBaseDialog.setMessage(msg);
        mBaseDialog.setBtn1(btn1, listener1);
        mBaseDialog.setBtn2(btn2, listener2);
        mBaseDialog.setBtn3(btn3, listener3);
        mBaseDialog.setCancelable(true);//是否可取消
        mBaseDialog.setCanceledOnTouchOutside(true);// 设置在点击Dialog外是否取消Dialog
        mBaseDialog.setDialog(mBaseDialog);
        // The dialog is already showing when it is returned, and the cancel settings above let a
        // back press or an outside tap close it.
        mBaseDialog.show();
        return mBaseDialog;
    }

    public void setDialog(BaseDialog baseDialog) {
        this.mBaseDialog = baseDialog;
    }

    /**
     * Type codes come from btnExist. For example, 7 (buttons one and three) shows the first
     * divider, hides the second and colors buttons one and three black. Codes 2, 3 and 4 hide both
     * dividers and color only their one button, and 8 hides both dividers. -1 matches no branch
     * and leaves the layout as inflated. Only black is ever set, so the other buttons keep the
     * layout color.
     */
    public void controlLine(int type) {
        if (type == 1) {
            img_dialog_one.setVisibility(View.VISIBLE);
            img_dialog_two.setVisibility(View.VISIBLE);

            btn_dialog_one.setTextColor(context.getResources().getColor(R.color.color_black));
            btn_dialog_two.setTextColor(context.getResources().getColor(R.color.color_black));
            btn_dialog_three.setTextColor(context.getResources().getColor(R.color.color_black));
        } else if (type == 2 || type == 3 || type == 4 || type == 8) {
            img_dialog_one.setVisibility(View.GONE);
            img_dialog_two.setVisibility(View.GONE);

            if (type == 2) {
                btn_dialog_one.setTextColor(context.getResources().getColor(R.color.color_black));
            } else if (type == 3) {
                btn_dialog_two.setTextColor(context.getResources().getColor(R.color.color_black));
            } else if (type == 4) {
                btn_dialog_three.setTextColor(context.getResources().getColor(R.color.color_black));
            }
        } else if (type == 5 || type == 7) {
            img_dialog_one.setVisibility(View.VISIBLE);
            img_dialog_two.setVisibility(View.GONE);
            if (type == 5) {
                btn_dialog_one.setTextColor(context.getResources().getColor(R.color.color_black));
                btn_dialog_two.setTextColor(context.getResources().getColor(R.color.color_black));
            } else if (type == 7) {
                btn_dialog_one.setTextColor(context.getResources().getColor(R.color.color_black));
                btn_dialog_three.setTextColor(context.getResources().getColor(R.color.color_black));
            }
        } else if (type == 6) {
            img_dialog_one.setVisibility(View.GONE);
            img_dialog_two.setVisibility(View.VISIBLE);
            btn_dialog_two.setTextColor(context.getResources().getColor(R.color.color_black));
            btn_dialog_three.setTextColor(context.getResources().getColor(R.color.color_black));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // "".equals(title) is true only when title is a String, so an empty non-String
        // CharSequence keeps the title visible with empty text.
        if (title == null || "".equals(title)) {
            txt_dialog_title.setVisibility(View.GONE);
        } else {
            txt_dialog_title.setVisibility(View.VISIBLE);
            txt_dialog_title.setText(title);
        }
    }

    public void setMessage(CharSequence msg) {
        txt_dialog_msg.setText(msg);
    }

    /**
     * Never sets the button to VISIBLE, so a shown button relies on the layout default; setBtn2
     * and setBtn3 work the same way.
     */
    public void setBtn1(CharSequence btn1, DialogInterface.OnClickListener listener1) {
        if (btn1 == null || listener1 == null) {
            btn_dialog_one.setVisibility(View.GONE);
        } else {
            btn_dialog_one.setText(btn1);
            mOnClickListener1 = listener1;
        }
    }

    public void setBtn2(CharSequence btn2, DialogInterface.OnClickListener listener2) {
        if (btn2 == null || listener2 == null) {
            btn_dialog_two.setVisibility(View.GONE);
        } else {
            btn_dialog_two.setText(btn2);
            mOnClickListener2 = listener2;
        }
    }

    public void setBtn3(CharSequence btn3, DialogInterface.OnClickListener listener3) {
        if (btn3 == null || listener3 == null) {
            btn_dialog_three.setVisibility(View.GONE);
        } else {
            btn_dialog_three.setText(btn3);
            mOnClickListener3 = listener3;
        }
    }

    /**
     * Each stays null unless its setter got both text and a listener; with a null listener, a
     * click does nothing.
     */
    private DialogInterface.OnClickListener mOnClickListener1, mOnClickListener2, mOnClickListener3;

    /**
     * One handler serves all three buttons, chosen by view id. The which argument is the button
     * position 0, 1 or 2, not a DialogInterface.BUTTON_ constant. The dialog is not dismissed
     * here, so a listener that wants it closed must call dismiss itself.
     */
    View.OnClickListener viewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_one:
                    if (null != mOnClickListener1) {
                        mOnClickListener1.onClick(BaseDialog.this, 0);

                    }
                    break;
                case R.id.btn_dialog_two:
                    if (null != mOnClickListener2) {
                        mOnClickListener2.onClick(BaseDialog.this, 1);
                    }
                    break;
                case R.id.btn_dialog_three:
                    if (null != mOnClickListener3) {
                        mOnClickListener3.onClick(BaseDialog.this, 2);
                    }
                    break;

            }
        }
    };

    /**
     * A button counts as present only if both its text and listener are non-null, and as absent
     * only if both are null. Any button with just one of the two matches no branch, so the result
     * stays -1. For example, text "OK" with a null listener and nothing else returns -1, not 8.
     */
    private int btnExist(CharSequence btn1, DialogInterface.OnClickListener listener1,
                         CharSequence btn2, DialogInterface.OnClickListener listener2, CharSequence btn3,
                         DialogInterface.OnClickListener listener3) {
        int type = -1;
        if (btn1 != null && listener1 != null && btn2 != null && listener2 != null
                && btn3 != null && listener3 != null)// 1,2,3
        {
            type = 1;
        } else if (btn1 != null && listener1 != null && btn2 == null
                && listener2 == null && btn3 == null && listener3 == null)// 1
        {
            type = 2;
        } else if (btn1 == null && listener1 == null && btn2 != null
                && listener2 != null && btn3 == null && listener3 == null)// 2
        {
            type = 3;
        } else if (btn1 == null && listener1 == null && btn2 == null
                && listener2 == null && btn3 != null && listener3 != null)// 3
        {
            type = 4;
        } else if (btn1 != null && listener1 != null && btn2 != null
                && listener2 != null && btn3 == null && listener3 == null)// 1,2
        {
            type = 5;
        } else if (btn1 == null && listener1 == null && btn2 != null
                && listener2 != null && btn3 != null && listener3 != null)// 2,3
        {
            type = 6;
        } else if (btn1 != null && listener1 != null && btn2 == null
                && listener2 == null && btn3 != null && listener3 != null)// 1,3
        {
            type = 7;
        } else if (btn1 == null && listener1 == null && btn2 == null
                && listener2 == null && btn3 == null && listener3 == null)// 无按钮
        {
            type = 8;
        }
        return type;
    }

}
