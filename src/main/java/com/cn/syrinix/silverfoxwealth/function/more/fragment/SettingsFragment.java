/*
 * Builds the settings screen with a customer-service phone entry, a feedback entry and a version
 * row that shows the installed version name. Tapping the phone entry opens a cancelable
 * confirmation dialog, and its confirm button dials the number held in resources; the feedback
 * entry opens through UIHelper. Tapping the version row shows a wait dialog and asks the server
 * for the latest version. versionHandler then closes that dialog and, on success, passes the
 * parsed AppVersion and the installed version code to CommonUtil.showUpdateDialog. initView reads
 * the installed version code once and keeps it in curVersionCode for that later comparison.
 */
package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.AppVersion;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.DialogHelper;
import com.cn.syrinix.silverfoxwealth.widget.dialog.WaitDialog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class SettingsFragment extends BaseFragment {

    private RelativeLayout rlServicePhone;

    private TextView tvUserFeedBack;

    private RelativeLayout rlVersion;

    private TextView tvVersion;

    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initView needs a Context for the package lookup, and onAttach runs before onCreateView,
        // so this is set in time.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_set, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        rlServicePhone = (RelativeLayout) view.findViewById(R.id.rlServicePhone);
        rlServicePhone.setOnClickListener(this);

        tvUserFeedBack = (TextView) view.findViewById(R.id.userFeedBack);
        tvUserFeedBack.setOnClickListener(this);

        tvVersion = (TextView) view.findViewById(R.id.tv_version);

        try {
            // Reads this app's own package info; flags 0 asks for no extra data beyond the version
            // fields used here.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // This value is kept for the later update check. If the lookup throws, it stays null
            // and the version label keeps its layout text.
            curVersionCode = packageInfo.versionCode;

			// versionName fills the format placeholder in the version_name string resource.
			tvVersion.setText(String.format(getActivity().getResources().getString(R.string.version_name), packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        rlVersion = (RelativeLayout) view.findViewById(R.id.rl_version);
        rlVersion.setOnClickListener(this);
    }

    Integer curVersionCode;

    WaitDialog waitDialog;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rlServicePhone:

                CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(getActivity());
                dialog.setTitle(R.string.call);
                dialog.setMessage(R.string.is_sure_call);

                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_CALL places the call at once instead of opening the dialer, and
                        // it needs the CALL_PHONE permission; the confirmation dialog is the
                        // user's only chance to back out.
                        Intent intent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
								+ getActivity().getResources().getString(
								R.string.phone_num)));
                        startActivity(intent);
                    }
                });

                dialog.show();

                break;
            case R.id.userFeedBack:
                UIHelper.showUserFeedBack(getActivity());
                break;

            case R.id.rl_version: {
                waitDialog = showWaitDialog(R.string.checking_version);
                // Being cancelable lets the user stop waiting on a slow request; the handler still
                // calls dismiss when a response arrives.
                waitDialog.setCancelable(true);

				// The action name comes from a string resource, and the reply arrives
				// asynchronously in versionHandler.
				UserRemote.checkVersion(getActivity().getResources().getString(R.string.action_check_new_version), versionHandler);
            }
            break;
        }
    }

    /**
     * Both callbacks dismiss the wait dialog opened in onClick, so that dialog must be shown
     * before the request is sent.
     */
    private TextHttpResponseHandler versionHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            TLog.error("检查版本信息---error---->", responseString);
            waitDialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.error("检查版本信息----success--->", responseString);

            waitDialog.dismiss();
            // The anonymous TypeToken subclass captures the target type, so JsonUtil can map the
            // response JSON onto AppVersion.
            AppVersion appVersion = JsonUtil.jsonToBean(responseString, new TypeToken<AppVersion>() {
            }.getType());

            // Passes curVersionCode from initView; what to show is decided by
            // CommonUtil.showUpdateDialog.
            CommonUtil.showUpdateDialog(getActivity(), curVersionCode, appVersion, 1);
        }
    };

}
