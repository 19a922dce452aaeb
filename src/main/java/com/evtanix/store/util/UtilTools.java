package com.evtanix.store.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evtanix.store.login.LoginActivity;
import com.evtanix.store.push.ControlPlayTTSUtil;

public class UtilTools {

    private static final String TAG = "UtilTools";

    /**
     * 退出账号：解除阿里云推送绑定，停止语音播报，清除会话和密码（保留手机号），回到登录页
     */
    public static void unbindAccount(Context context) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    WriteLog.Log(TAG, "阿里云解绑成功!");
                }

                @Override
                public void onFailed(String s, String s1) {
                    WriteLog.Log(TAG, "阿里云解绑失败!");
                }
            });
        }
        ControlPlayTTSUtil.stopPlayTTS();
        if (context == null) {
            return;
        }
        SharePreferenceUtil.saveData(context, "sessionId", "");
        SharePreferenceUtil.saveData(context, "userPwd", "");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 按"."分段逐段比较版本号的数字，如 1.10.0 新于 1.9.0；缺少的段按 0 计。v1 较新时返回正数
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
