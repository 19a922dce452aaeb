/*
 * Shows an update prompt built from whichever version object the starting intent carries. On
 * confirm, it hands the download address to another app through a view intent. onCreate sets the
 * layout, then runs initView, initEvent and initData in that order, because the listeners and the
 * text need the views found first. Both buttons close the screen after acting.
 */
package com.evtanix.store.dialogactivity.updateversion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.model.ResVersion;
import com.evtanix.store.model.UpdateApp;

/**
 * 版本升级提示：显示新版本号，确定后用浏览器打开下载地址。
 * Extra "resVersion" (ResVersion) or "version" (UpdateApp).
 */
public class UpdateVersionActivity extends BaseXs1hActivity {

    private TextView txt_update_version;
    private TextView txt_update_sure;
    private TextView txt_update_cancel;
    /**
     * 新版本号和下载地址
     */
    private String version = "";
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);

        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        txt_update_version = findViewById(R.id.txt_update_version);
        txt_update_sure = findViewById(R.id.txt_update_sure);
        txt_update_cancel = findViewById(R.id.txt_update_cancel);
    }

    @Override
    protected void initEvent() {
        txt_update_sure.setOnClickListener(viewClick);
        txt_update_cancel.setOnClickListener(viewClick);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        ResVersion resVersion = (ResVersion) intent.getSerializableExtra("resVersion");
        UpdateApp updateApp = (UpdateApp) intent.getSerializableExtra("version");
        // resVersion wins when both extras are present. With neither, version stays "" and
        // downloadUrl stays null, and the confirm handler reports that as a bad address.
        if (resVersion != null) {
            version = resVersion.getCurrentVersion();
            downloadUrl = resVersion.getDownloadUrl();
        } else if (updateApp != null) {
            // The numeric version is turned into text, e.g. 105 becomes "105".
            version = String.valueOf(updateApp.getVersion());
            downloadUrl = updateApp.getDownloadUrl();
        }
        txt_update_version.setText("发现新版本" + version);
    }

    View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_update_sure://下载新版本
                    // isEmpty also rejects the text "null", so an address of "null" is not opened.
                    if (isEmpty(downloadUrl)) {
                        showShortToast("下载地址异常!");
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                    // Runs on both branches, so a bad address closes the prompt right after the
                    // toast.
                    finish();
                    break;
                case R.id.txt_update_cancel://取消
                    finish();
                    break;
            }
        }
    };
}
