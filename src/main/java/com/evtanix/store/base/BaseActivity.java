/*
 * Gives every screen shared setup and helpers. onCreate reads the package's version name and code
 * and the music stream's maximum volume into protected fields. The other methods offer toasts, one
 * loading dialog per screen, an empty-text check and plain screen starts. Subclasses call
 * super.onCreate before using these fields, then call their own initView, initEvent and initData;
 * this class declares those three but never calls them. The loading dialog is made on first show
 * and dismissed in onDestroy.
 */
package com.evtanix.store.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 所有页面的基类：版本信息、音量、提示、等待框和页面跳转
 */
public abstract class BaseActivity extends Activity {

    /**
     * Starts as "" and keeps that value if the package lookup below fails.
     */
    protected String verName = "";
    protected int verCode;
    protected String packageName;
    protected AudioManager audioManager;
    protected int maxMediaVolume;

    private BaseLoadingDialog loadingDialog;

    /**
     * Fills the fields only; each subclass calls initView/initEvent/initData itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            verName = info.versionName;
            verCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Highest volume index of the music stream; volume values for that stream run from 0 up to
        // this number.
        maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    public void showShortToast(final String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(final String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    // Callers toast from worker threads too.
    private void showToast(final String msg, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, duration).show();
            }
        });
    }

    /**
     * One dialog per screen: a second call while it shows only changes the text.
     */
    public void showLoadingDialog(String msg) {
        // A dialog shown while the activity is finishing would attach to a window that is going
        // away, so the call is dropped instead.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new BaseLoadingDialog(this, msg);
        } else {
            loadingDialog.setText(msg);
        }
        // Checked on its own so that a dialog dismissed earlier, but still held in the field, is
        // shown again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                // window already gone
                e.printStackTrace();
            }
        }
    }

    /**
     * null, or text that is "" or "null" after trimming.
     */
    public boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // toString lets any object be tested. For example, a value printing as " null " trims to
        // "null" and counts as empty, and so does "   ".
        String text = obj.toString().trim();
        return "".equals(text) || "null".equals(text);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window closes while the activity's
        // window still exists.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
