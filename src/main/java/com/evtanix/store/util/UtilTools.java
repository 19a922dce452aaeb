package com.evtanix.store.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evtanix.store.login.LoginActivity;
import com.evtanix.store.push.ControlPlayTTSUtil;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class UtilTools {

    private static final String TAG = "UtilTools";
    private static final String PWD_KEY_ALIAS = "userPwd";   // Android Keystore 中加密登录密码的密钥

    /**
     * 退出账号：解除阿里云推送绑定，停止语音播报，清除会话和密码（保留手机号），回到登录页
     */
    public static void unbindAccount(Context context) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    WriteLog.Log(TAG, "阿里云解绑成功!");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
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

    /**
     * 用 Android Keystore 中不可导出的 AES 密钥加密登录密码，返回 Base64 的 IV+密文以供本地保存；
     * 无法加密（Android 6.0 以下或密钥库不可用）时返回 null，即不保存密码
     */
    public static String encryptPassword(String pwd) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            byte[] data = cipher.doFinal(pwd.getBytes("UTF-8"));
            byte[] iv = cipher.getIV();
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密 encryptPassword 保存的登录密码；为空或无法解密（如旧版保存的明文）时返回 ""
     */
    public static String decryptPassword(String saved) {
        if (saved == null || saved.length() == 0) {
            return "";
        }
        try {
            byte[] in = Base64.decode(saved, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKey passwordKey() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new KeyStoreException("Android 6.0 以下的密钥库不支持 AES");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(PWD_KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(PWD_KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(PWD_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
