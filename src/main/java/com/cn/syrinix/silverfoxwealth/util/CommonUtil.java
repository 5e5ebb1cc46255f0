/*
 * Collects static helpers: phone-number validation, a press animation, an update check that shows
 * a dialog and starts DownloadService, bank-icon lookup by reflection over R.mipmap, image-loader
 * options, an account-invalid dialog, rebate eligibility rules and running a command through su.
 * None of the methods keep state of their own. The update path stores the server's version in
 * AppContext and, on confirmation, hands off to openDownLoadService. Rebate checks combine the id
 * constants above with the user's accumulated amount, and isFullGive marks which ids are
 * amount-tiered.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.model.AppVersion;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.Rebate;
import com.cn.syrinix.silverfoxwealth.model.UserRebate;
import com.cn.syrinix.silverfoxwealth.service.DownloadService;
import com.cn.syrinix.silverfoxwealth.service.ICallbackResult;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.DialogHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtil {
    //注册送红包
    public final static int REGISTER_REBATE_ID = 1;
    //累计1000送红包
    public final static int ACCUMULATE_1000_REBATE_ID = 2;
    //累计5000送红包
    public final static int ACCUMULATE_5000_REBATE_ID = 3;
    //邀请好友获累计红包
    public final static int INVITE_ACCUMULATE_REBATE_ID = 4;
    //累计10000送红包
    public final static int ACCUMULATE_10000_REBATE_ID = 5;
    //累计20000送红包
    public final static int ACCUMULATE_20000_REBATE_ID = 6;
    //累计50000送红包
    public final static int ACCUMULATE_50000_REBATE_ID = 7;
    //累计100000送红包
    public final static int ACCUMULATE_100000_REBATE_ID = 8;
    //福利红包
    public final static int BENIFT_REBATE_ID = 9;
    //邀请有礼
    public final static int INVITE_REBATE_ID = 10;
    //分享有礼
    public final static int SHARE_REBATE_ID = 11;
    //累计300送红包
    public final static int ACCUMULATE_300_REBATE_ID = 15;
    //累计500送红包
    public final static int ACCUMULATE_500_REBATE_ID = 16;
    //累计700送红包
    public final static int ACCUMULATE_700_REBATE_ID = 17;

    /**
     * 手机号验证
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: 13 plus any digit, 15 plus any digit except 4, or 18 plus 0
        // or 5–9, then eight more digits. For example, 13812345678 matches, while 15412345678 and
        // 17012345678 do not. A null argument throws from matcher(), and the pattern is compiled
        // again on every call.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 页面点击效果
     *
     * @param v              点击的视图
     * @param clickAnimation 动画效果完成之后的动作
     */
    public static void animateClickView(final View v, final ClickAnimation clickAnimation) {

        // Animates the view to 80% scale with alpha going to 1. When that animation ends, the
        // listener snaps scale and alpha straight back to 1, so there is no scale-up phase. Only
        // then does the click action run, which means it fires after the shrink has finished.
        ViewPropertyAnimator.animate(v)
                .scaleX(0.8f).scaleY(0.8f).alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.setScaleX(v, 1f);
                ViewHelper.setScaleY(v, 1f);
                ViewHelper.setAlpha(v, 1f);
                // clickAnimation may be null, in which case only the reset happens.
                if (clickAnimation != null)
                    clickAnimation.onClick(v);
                super.onAnimationEnd(animation);
            }
        });
    }


    /**
     * 更新版本对话窗
     *
     * @param activity      activity context
     * @param versionCode   当前app的版本号
     * @param version       服务端返回的版本信息
     * @param showNewestMsg 是否显示当前已是最新版本
     */
    public static void showUpdateDialog(final Context activity, Integer versionCode, final AppVersion version, int showNewestMsg) {
        if (version != null) {
            // Strips every non-digit before parsing, so "1.2.3" becomes 123 and is compared
            // directly with versionCode. A version string with no digits makes parseInt throw
            // NumberFormatException, and a null versionCode throws on unboxing.
            int newVersion = Integer.parseInt(version.getVersionNumber().replaceAll("\\D", ""));
            // The server version is stored in AppContext whether or not it is newer than the
            // installed one.
            AppContext.setAppVersion(version);
            if (newVersion > versionCode) {
                CommonDialog dialog = DialogHelper
                        .getPinterestDialog(activity);
                dialog.setTitle(R.string.has_new_version);
                TextView tv = new TextView(activity);
                tv.setText(version.getUpgradeContent());
                dialog.setContent(tv);
                // With an empty upgrade type, no negative button is added and setCancelable is not
                // called here, so the dialog keeps whatever DialogHelper gave it.
                if (!StringUtils.isEmpty(version.getUpgradeType())) {
                    // "optional" lets the user cancel or ignore the dialog. Any other non-empty
                    // type is handled as mandatory: the dialog cannot be cancelled, and its
                    // negative button exits the app.
                    if ("optional".equals(version.getUpgradeType())) {
                        dialog.setCancelable(true);
                        dialog.setNegativeButton(R.string.ignore,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface,
                                                        int paramInt) {
                                        paramDialogInterface.dismiss();
                                    }
                                });
                    } else {
                        dialog.setCancelable(false);
                        dialog.setNegativeButton(R.string.exit,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface,
                                                        int paramInt) {
                                        paramDialogInterface.dismiss();
                                        // Ends the whole process, not just the dialog, so the app
                                        // cannot go on being used once a mandatory update is
                                        // declined.
                                        System.exit(0);
                                    }
                                });
                    }
                }
                // The positive button starts the download in every case, but the dialog is
                // dismissed only for optional upgrades, so a mandatory-upgrade dialog stays on
                // screen during the download.
                dialog.setPositiveButton(R.string.update_now,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface paramDialogInterface,
                                                int paramInt) {
                                openDownLoadService(activity);
                                if ("optional".equals(version.getUpgradeType())) {
                                    paramDialogInterface.dismiss();
                                }
                            }
                        });

                dialog.show();
            } else if (newVersion <= versionCode && showNewestMsg == 1) {
                // Any showNewestMsg value other than 1 keeps a not-newer result silent.
                AppContext.showToast(R.string.is_new_version);
            }
        } else {
            // A null version is handled like being up to date: at most the same toast is shown.
            if (showNewestMsg == 1) {
                AppContext.showToast(R.string.is_new_version);
            }
        }
    }

    /**
     * 开始app更新服务
     */
    static void openDownLoadService(Context activity) {
        // The callback ignores every result the binder reports to it.
        final ICallbackResult callback = new ICallbackResult() {
            @Override
            public void OnBackResult(Object s) {
            }
        };
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds because this connection is bound to DownloadService; a binder of
                // any other class would throw ClassCastException here.
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                binder.addCallback(callback);
                binder.start();
                // The service was started too, so the download goes on after this binding ends.
                activity.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // The service is started as well as bound, so it keeps running after the binding ends. The
        // download begins once the binding connects, which then unbinds.
        Intent intent = new Intent(activity, DownloadService.class);
        activity.startService(intent);
        activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 去掉.字符
     */
    private static String getData(String data) {
        // Drops every '.' and keeps all other characters in order, so "2.1.0" yields "210". A null
        // argument throws.
        String returnData = "";
        for (int i = 0; i < data.length(); i++) {
            String s = String.valueOf(data.charAt(i));
            if (!s.equals(".")) {
                returnData += s;
            }
        }
        return returnData;
    }

    //显示error
    public static void showError(String error, EditText et) {
        // Colors the whole message white with a span over 0..length before passing it to setError.
        // Requesting focus first makes the field show its error popup.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(
                Color.WHITE);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
                error);
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        et.requestFocus();
        et.setError(ssbuilder);
    }

    /**
     * 图标
     */
    public static Drawable getIcon(Context context, String drawableName) {
        Drawable icon = null;
        try {
            // Looks the name up as a public static field of R.mipmap and reads its int resource
            // id; getInt ignores its argument for a static field. An unknown name, or any other
            // failure, is swallowed and null is returned.
            Field field = R.mipmap.class.getField(drawableName);
            int idd = field.getInt(R.drawable.class);
            icon = context.getResources().getDrawable(idd);
        } catch (Exception e) {
        }
        return icon;
    }

    public static Drawable getBankDrawable(Context context, String bankCode) {
        // Maps each known eight-digit bank code to an icon name. A null or empty code, or one not
        // listed, falls back to the same icon as "01020000".
        if (!StringUtils.isEmpty(bankCode)) {
            if ("01020000".equals(bankCode)) {
                return getIcon(context, "bank_gongshang");
            }
            if ("01030000".equals(bankCode)) {
                return getIcon(context, "bank_nongye");
            } else if ("01040000".equals(bankCode)) {
                return getIcon(context, "bank_zhongguo");
            } else if ("01050000".equals(bankCode)) {
                return getIcon(context, "bank_jianshe");
            } else if ("03020000".equals(bankCode)) {
                return getIcon(context, "bank_zhongxin");
            } else if ("03030000".equals(bankCode)) {
                return getIcon(context, "bank_guangda");
            } else if ("03040000".equals(bankCode)) {
                return getIcon(context, "bank_huaxia");
            } else if ("03050000".equals(bankCode)) {
                return getIcon(context, "bank_minsheng");

            } else if ("03060000".equals(bankCode)) {
                return getIcon(context, "bank_guangfa");
            } else if ("03080000".equals(bankCode)) {
                return getIcon(context, "bank_zhaoshang");
            } else if ("03090000".equals(bankCode)) {
                return getIcon(context, "bank_xingye");
            } else if ("03100000".equals(bankCode)) {

                return getIcon(context, "bank_pufa");
            } else if ("03070000".equals(bankCode)) {

                return getIcon(context, "bank_pingan");
            } else if ("01000000".equals(bankCode)) {
                return getIcon(context, "bank_chuxu");
            }
        }
        return getIcon(context, "bank_gongshang");
    }

    public static DisplayImageOptions initImageLoaderConfig() {
        // Builds a new options object on every call. Loading and failure both show advert_default,
        // images are cached in memory and on disk, and they are decoded as RGB_565 (2 bytes per
        // pixel, no alpha).
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.advert_default)
                .showImageOnFail(R.mipmap.advert_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 账户无效提示对话框
     */
    public static CommonDialog getEffectLessCommonDialog(Context context) {
        // The dialog is returned without being shown, so the caller must call show().
        CommonDialog mCustomDialog = DialogHelper.getPinterestDialogCancelable(context);
        mCustomDialog.setTitle(R.string.tips);
        mCustomDialog.setMessage(context.getString(R.string.account_is_effectless));
        mCustomDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                paramDialogInterface.dismiss();
            }
        });
        return mCustomDialog;
    }


    /**
     * Returns true at once when getCumulative() is non-zero. Otherwise, register, benefit and
     * share rebates are always usable, and amount-tiered rebates are usable only once
     * accumulatePrice has reached their threshold. Any other rebate is usable when its type is 1,
     * or when it is the invite rebate and inviteAccumulate is at least 500.
     */
    static public boolean getRebateCanUse(UserRebate userRebate, int accumulatePrice, int inviteScore, int inviteAccumulate) {
        //用户红包
        Rebate rebate = userRebate.getRebate();
        if (userRebate.getCumulative() == 0) {
            TLog.error("红包id", rebate.getId() + "");
            // The >= 100000 case returns early, so below this point each amount-tiered id is
            // checked only against the tier that accumulatePrice falls in.
            if (rebate.getId() == REGISTER_REBATE_ID || rebate.getId() == BENIFT_REBATE_ID || rebate.getId() == SHARE_REBATE_ID ||
                    (accumulatePrice >= 100000 && isFullGive(rebate))) {
                return true;
            }
            if (isFullGive(rebate)) {
                // Each tier allows the ids whose threshold is at or below its lower bound. For
                // example, accumulatePrice 6000 with the 10000 rebate (id 5) lands in the
                // 5000–9999 tier, which allows only ids 2, 3, 15, 16 and 17, so the method returns
                // false. With 20000 and id 6, the 20000–49999 tier excludes only ids 7 and 8, so
                // it returns true.
                if (accumulatePrice < 100000 && accumulatePrice >= 50000) {
                    if (rebate.getId() != ACCUMULATE_100000_REBATE_ID) {
                        return true;
                    }
                } else if (accumulatePrice < 50000 && accumulatePrice >= 20000) {
                    if (rebate.getId() != ACCUMULATE_100000_REBATE_ID && rebate.getId() != ACCUMULATE_50000_REBATE_ID) {
                        return true;
                    }
                } else if (accumulatePrice < 20000 && accumulatePrice >= 10000) {
                    if (rebate.getId() != ACCUMULATE_100000_REBATE_ID && rebate.getId() != ACCUMULATE_50000_REBATE_ID && rebate.getId() != ACCUMULATE_20000_REBATE_ID) {
                        return true;
                    }
                } else if (accumulatePrice < 10000 && accumulatePrice >= 5000) {
                    if (rebate.getId() == ACCUMULATE_5000_REBATE_ID || rebate.getId() == ACCUMULATE_1000_REBATE_ID || rebate.getId() == ACCUMULATE_300_REBATE_ID || rebate.getId() == ACCUMULATE_500_REBATE_ID || rebate.getId() == ACCUMULATE_700_REBATE_ID) {
                        return true;
                    }
                } else if (accumulatePrice < 5000 && accumulatePrice >= 1000) {
                    if (rebate.getId() == ACCUMULATE_1000_REBATE_ID || rebate.getId() == ACCUMULATE_300_REBATE_ID || rebate.getId() == ACCUMULATE_500_REBATE_ID || rebate.getId() == ACCUMULATE_700_REBATE_ID) {
                        return true;
                    }
                } else if (accumulatePrice < 1000 && accumulatePrice >= 700) {
                    if (rebate.getId() == ACCUMULATE_300_REBATE_ID || rebate.getId() == ACCUMULATE_500_REBATE_ID || rebate.getId() == ACCUMULATE_700_REBATE_ID) {
                        return true;
                    }
                } else if (accumulatePrice < 700 && accumulatePrice >= 500) {
                    if (rebate.getId() == ACCUMULATE_300_REBATE_ID || rebate.getId() == ACCUMULATE_500_REBATE_ID) {
                        return true;
                    }
                } else if (accumulatePrice < 500 && accumulatePrice >= 300) {
                    if (rebate.getId() == ACCUMULATE_300_REBATE_ID) {
                        return true;
                    }
                }
            } else {
                // Applies only to ids outside the tiered set: type 1 makes such a rebate usable
                // regardless of any amount.
                if (rebate.getRebateType() == 1) {
                    return true;
                }
                // The invite rebate needs inviteAccumulate of at least 500; for example, 499 falls
                // through to false.
                if (rebate.getId() == INVITE_REBATE_ID && inviteAccumulate >= 500) {
                    return true;
                }
            }
        } else {
            return true;
        }
        // Reached by amount-tiered rebates below their threshold, including every one when
        // accumulatePrice is under 300, and by other rebates that fail both checks above.
        return false;
    }

    private static boolean isFullGive(Rebate rebate) {
        // True for the nine ids tied to an accumulated-amount threshold: 300, 500, 700, 1000,
        // 5000, 10000, 20000, 50000 and 100000.
        if (rebate.getId() == ACCUMULATE_1000_REBATE_ID || rebate.getId() == ACCUMULATE_5000_REBATE_ID
                || rebate.getId() == ACCUMULATE_10000_REBATE_ID || rebate.getId() == ACCUMULATE_20000_REBATE_ID
                || rebate.getId() == ACCUMULATE_50000_REBATE_ID || rebate.getId() == ACCUMULATE_100000_REBATE_ID
                || rebate.getId() == ACCUMULATE_300_REBATE_ID || rebate.getId() == ACCUMULATE_500_REBATE_ID ||
                rebate.getId() == ACCUMULATE_700_REBATE_ID
                ) {
            return true;
        }
        return false;
    }

    /**
     * 以root权限执行shell命令，失败时返回-1
     */
    public static int excuteSuCMD(String cmd) {
        Process process;
        // Stays -1 if starting su, writing to it or waiting throws. Otherwise it becomes su's exit
        // status, which a bare exit takes from the last command run, here cmd.
        int returnCode = -1;
        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream localDataOutputStream = new DataOutputStream(process.getOutputStream());
            // Sets the library search path inside the su shell before the command, so the command
            // runs against the system and vendor libraries.
            String system_path = "export LD_LIBRARY_PATH=/vendor/lib:/system/lib";
            localDataOutputStream.writeBytes(system_path + "\n");
            localDataOutputStream.writeBytes(cmd + "\n");
            localDataOutputStream.flush();
            // Sending exit ends the shell so that waitFor can return. It blocks the calling thread
            // until su finishes.
            localDataOutputStream.writeBytes("exit\n");
            localDataOutputStream.flush();
            process.waitFor();
            returnCode = process.exitValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnCode;
    }

}
