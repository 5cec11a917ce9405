/*
 * Shares an image file to a social app through an explicit ACTION_SEND intent, and checks whether
 * that app is installed. Integer type codes select a package and activity pair from a static table
 * filled once at class load. share and hasAppInstalled both look up that table and differ on
 * unknown codes: share throws, while hasAppInstalled returns false. Both depend on
 * UnityPlayer.currentActivity being set before they are called.
 */
package com.belrevex.sharesdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class Util {
    private static final int QQ = 24;
    private static final int QZone = 6;
    private static final int SinaWeibo = 1;
    private static final int Unknown = 0;
    private static final int WeChat = 22;
    private static final int WeChatMoments = 23;
    /**
     * Both WeChat codes, 22 and 23, map to the same package, so hasAppInstalled gives the same
     * answer for each.
     */
    private static Hashtable<Integer, ShareInfo> m_ShareSDKTable = new Hashtable<>();

    /**
     * Immutable pair of package and activity names used to build the explicit share intent.
     */
    static class ShareInfo {

        private String mPackageName;

        private String mActivityName;

        public ShareInfo(String packageName, String activityName) {
            this.mPackageName = packageName;
            this.mActivityName = activityName;
        }

        public String getPackageName() {
            return this.mPackageName;
        }

        public String getActivityName() {
            return this.mActivityName;
        }
    }

    static {
        // 新浪微博信息
        m_ShareSDKTable.put(SinaWeibo, new ShareInfo("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
        // QQ空间微博信息
        m_ShareSDKTable.put(QZone, new ShareInfo("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
        // QQ信息
        m_ShareSDKTable.put(QQ, new ShareInfo("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        // 微信信息
        m_ShareSDKTable.put(WeChat, new ShareInfo("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        // 微信朋友圈信息
        m_ShareSDKTable.put(WeChatMoments, new ShareInfo("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
    }

    public static void share(String szFilePath, int type) throws Exception {
        ShareInfo info = m_ShareSDKTable.get(type);
        if (info == null) {
            throw new Exception("不支持的SDK类型:" + type);
        }

        File file = new File(szFilePath);
        if (!file.exists()) {
            throw new Exception("文件不存在:" + szFilePath);
        }
        allowFileUriExposure();
        Uri imageUri = Uri.fromFile(file);
        Intent intent = new Intent();
        // With an explicit component no chooser appears; if that activity is absent, startActivity
        // throws ActivityNotFoundException to the caller.
        intent.setComponent(new ComponentName(info.getPackageName(), info.getActivityName()));
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", imageUri);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static boolean hasAppInstalled(int type) {
        ShareInfo info = m_ShareSDKTable.get(type);

        if (info == null) {
            return false;
        }

        // Only the package is checked, not whether the specific share activity exists in it.
        return isAppAvailable(info.getPackageName());
    }

    private static boolean isAppAvailable(String packageName) {
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Flag 0 asks for no extra package details; the list is scanned in order, and a null list
        // counts as not installed.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the process-wide VM policy with one built from a fresh builder, which drops any
     * StrictMode VM detections set earlier.
     */
    private static void allowFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }
    }
}
