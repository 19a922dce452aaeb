/*
 * Gives subclasses three optional title bars (common, order and money-list), each handled by a
 * trio of methods that share the protected view fields. For any bar, its ...HeadTitleView method
 * must run first, after the subclass has called setContentView, because it looks the views up with
 * findViewById and stores them in the fields. The ShowContent and ShowVisible methods then write
 * text and visibility into those fields. Called before the lookup, they hit null fields and throw
 * NullPointerException. A subclass normally sets up only the bar its own layout includes.
 */
package com.evtanix.store.base;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.store.R;

/**
 * 项目根布局
 */
public abstract class BaseXs1hActivity extends BaseActivity {

    /**
     * Common bar views: null until initCommonHeadTitleView runs, or if the current layout lacks
     * the ids.
     */
    protected ImageView img_common_left_back;
    protected TextView txt_common_middle_title;
    protected ImageView img_common_title_right;
    protected TextView txt_common_title_right;
    /**
     * Order bar views. This bar has two separate left images and no right image.
     */
    protected ImageView img_order_title_left_one;
    protected ImageView img_order_title_left_two;
    protected TextView txt_order_middle_title;
    protected TextView txt_order_title_right;
    /**
     * Money-list bar views. This bar has no right image.
     */
    protected ImageView img_money_list_left_back;
    protected TextView txt_money_list_middle_title;
    protected TextView txt_money_list_title_right;

    /**
     * No layout is set here, so each subclass must call setContentView itself before any
     * init...HeadTitleView method can find its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化视图View
     */
    protected void initCommonHeadTitleView() {
        // findViewById searches only the layout already set, so an id missing from it leaves the
        // field null.
        img_common_left_back = findViewById(R.id.img_common_left_back);
        txt_common_middle_title = findViewById(R.id.txt_common_middle_title);
        img_common_title_right = findViewById(R.id.img_common_title_right);
        txt_common_title_right = findViewById(R.id.txt_common_title_right);
    }

    /**
     * 显示内容
     *
     * @param txtCenterTitle 头标题
     * @param txtRightTitle  右标题
     */
    protected void initCommonHeadTitleShowContent(String txtCenterTitle, String txtRightTitle) {
        txt_common_middle_title.setText(txtCenterTitle);
        txt_common_title_right.setText(txtRightTitle);
    }

    /**
     * 显示状态
     *
     * @param enterBtnShow     返回键状态
     * @param txtCenterShow    头标题状态
     * @param rightBtnShow     右按钮状态
     * @param txtRightTitleSow 右文本状态
     */
    protected void initCommonHeadTitleShowVisible(int enterBtnShow, int txtCenterShow,
                                                  int rightBtnShow, int txtRightTitleSow) {
        // Each argument is a View visibility constant such as View.VISIBLE, View.INVISIBLE or
        // View.GONE, applied in order to back image, title, right image and right text; e.g.
        // (VISIBLE, VISIBLE, GONE, VISIBLE) shows back arrow, title and right text but hides the
        // right image.
        img_common_left_back.setVisibility(enterBtnShow);
        txt_common_middle_title.setVisibility(txtCenterShow);
        img_common_title_right.setVisibility(rightBtnShow);
        txt_common_title_right.setVisibility(txtRightTitleSow);
    }

    /**
     * 初始化视图View
     */
    protected void initOrderHeadTitleView() {
        img_order_title_left_one = findViewById(R.id.img_order_title_left_one);
        img_order_title_left_two = findViewById(R.id.img_order_title_left_two);
        txt_order_middle_title = findViewById(R.id.txt_order_middle_title);
        txt_order_title_right = findViewById(R.id.txt_order_title_right);
    }

    /**
     * 显示内容
     *
     * @param txtCenterTitle 头标题
     * @param txtRightTitle  右标题
     */
    protected void initOrderHeadTitleShowContent(String txtCenterTitle, String txtRightTitle) {
        // Both texts are replaced together, so a caller that wants to change only one must pass
        // the current value of the other.
        txt_order_middle_title.setText(txtCenterTitle);
        txt_order_title_right.setText(txtRightTitle);
    }

    /**
     * 显示状态
     *
     * @param leftOneSow       返回键状态 0
     * @param leftTwoShow      返回键状态 1
     * @param txtCenterShow    头标题状态
     * @param txtRightTitleSow 右文本状态
     */
    protected void initOrderHeadTitleShowVisible(int leftOneSow, int leftTwoShow,
                                                 int txtCenterShow, int txtRightTitleSow) {
        // The two left images take separate values, so a screen can show one and hide the other,
        // e.g. (VISIBLE, GONE, VISIBLE, VISIBLE).
        img_order_title_left_one.setVisibility(leftOneSow);
        img_order_title_left_two.setVisibility(leftTwoShow);
        txt_order_middle_title.setVisibility(txtCenterShow);
        txt_order_title_right.setVisibility(txtRightTitleSow);
    }

    /**
     * 初始化视图View
     */
    protected void initMoneyListHeadTitleView() {
        img_money_list_left_back = findViewById(R.id.img_money_list_left_back);
        txt_money_list_middle_title = findViewById(R.id.txt_money_list_middle_title);
        txt_money_list_title_right = findViewById(R.id.txt_money_list_title_right);
    }

    /**
     * 显示内容
     *
     * @param txtCenterTitle 头标题
     * @param txtRightTitle  右标题
     */
    protected void initMoneyListHeadTitleShowContent(String txtCenterTitle, String txtRightTitle) {
        txt_money_list_middle_title.setText(txtCenterTitle);
        txt_money_list_title_right.setText(txtRightTitle);
    }

    /**
     * 显示状态
     *
     * @param imgLeftShow      返回键状态
     * @param txtCenterShow    头标题状态
     * @param txtRightTitleSow 右文本状态
     */
    protected void initMoneyListHeadTitleShowVisible(int imgLeftShow, int txtCenterShow,
                                                     int txtRightTitleSow) {
        // Takes three values rather than four, matching the three views this bar has.
        img_money_list_left_back.setVisibility(imgLeftShow);
        txt_money_list_middle_title.setVisibility(txtCenterShow);
        txt_money_list_title_right.setVisibility(txtRightTitleSow);
    }
}
