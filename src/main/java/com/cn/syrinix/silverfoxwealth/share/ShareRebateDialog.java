/*
 * Shows a dialog built from the rebate-share layout and exposes its share and ignore text views
 * through getters, so callers attach their own click handlers; onCreate then narrows the window to
 * 150 pixels less than the display width.
 */
package com.cn.syrinix.silverfoxwealth.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;

public class ShareRebateDialog extends CommonDialog implements View.OnClickListener {


    private TextView tvShare;
    private TextView tvIgnore;

    public TextView getTvShare() {
        return tvShare;
    }

    /**
     * Replaces only the stored reference; the view inflated in the constructor stays in the
     * dialog's layout.
     */
    public void setTvShare(TextView tvShare) {
        this.tvShare = tvShare;
    }

    public TextView getTvIgnore() {
        return tvIgnore;
    }

    public void setTvIgnore(TextView tvIgnore) {
        this.tvIgnore = tvIgnore;
    }

    public ShareRebateDialog(Context context) {
        this(context, R.style.dialog_bottom_rebate);
    }

    public ShareRebateDialog(Context context, int theme) {
        super(context, theme);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_rebate_share, null);
        // These lookups fill the fields the getters return, so callers can reach both views as
        // soon as the constructor returns.
        tvShare = (TextView)view.findViewById(R.id.share);
        tvIgnore = (TextView)view.findViewById(R.id.ignore);
        setContent(view, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口的宽度
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The reduction is a fixed 150 pixels, so a 1080-pixel-wide display gives a 930-pixel-wide
        // dialog.
        lp.width = display.getWidth() - 150;
        getWindow().setAttributes(lp);
    }


    protected ShareRebateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View v) {

    }
}
