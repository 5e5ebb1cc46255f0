/*
 * Shows a share panel as a bottom sheet: the constructor inflates six platform rows and registers
 * the dialog itself as each row's click listener, onCreate pins the window to the bottom at full
 * display width, and onClick turns a tapped row into a SHARE_MEDIA value for the caller's
 * OnSharePlatformClick. The dialog does no sharing itself, and a listener must be set through
 * setOnPlatformClickListener before rows are tapped, or taps are dropped.
 */
package com.cn.syrinix.silverfoxwealth.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 文件描述：分享对话框
 */
public class ShareDialog extends CommonDialog implements View.OnClickListener {

    private OnSharePlatformClick mListener;

    @SuppressLint("InflateParams")
    private ShareDialog(Context context, int theme) {
        super(context, theme);

        LayoutInflater inflater = this.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_content_share, null);

        // Each row id wired here needs a matching case in onClick; a row without one would leave
        // platform null, and its tap would be ignored.
        contentView.findViewById(R.id.ly_share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_qq_zone).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_tencent_wb).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_sina_weibo).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_weixin).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_weixin_circle).setOnClickListener(this);

        setContent(contentView, 0);

    }

    public ShareDialog(Context context) {
        this(context, R.style.dialog_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置window位于底部
        this.getWindow().setGravity(Gravity.BOTTOM);

        // 设置窗口的宽度
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // The attributes are read, changed and written back with setAttributes so the window
        // applies the new width; on a 1080-pixel-wide display the dialog becomes 1080 pixels wide,
        // with no side margin.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
    }

    private ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and passing null stops
     * forwarding.
     */
    public void setOnPlatformClickListener(OnSharePlatformClick listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform = null;
        // Maps each share row id to its SHARE_MEDIA constant. Any other view leaves platform null.
        switch (v.getId()) {
            case R.id.ly_share_qq:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.ly_share_qq_zone:
                platform = SHARE_MEDIA.QZONE;
                break;
            case R.id.ly_share_tencent_wb:
                platform = SHARE_MEDIA.TENCENT;
                break;
            case R.id.ly_share_sina_weibo:
                platform = SHARE_MEDIA.SINA;
                break;
            case R.id.ly_share_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.ly_share_weixin_circle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            default:
                break;
        }

        // Both checks matter: a tap before any listener is set, or on a view with no mapped
        // platform, does nothing.
        if (mListener != null && platform != null)
            mListener.onPlatformClick(platform);
    }


    public interface OnSharePlatformClick {
        void onPlatformClick(SHARE_MEDIA platform);
    }
}
