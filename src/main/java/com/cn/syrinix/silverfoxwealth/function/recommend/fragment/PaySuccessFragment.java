/*
 * Shows the purchase-success screen after a payment. On attach it reads the used rebate and the
 * pay result code from the arguments. When the code is 204 and the used rebate's Rebate has id 10,
 * it offers a share dialog. The share text and URL overrides supply content for the inherited
 * share handling. The confirm button and the back key both report RESULT_OK and close the
 * activity.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.UserRebate;
import com.cn.syrinix.silverfoxwealth.share.ShareRebateDialog;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.umeng.analytics.MobclickAgent;

public class PaySuccessFragment extends BaseFragment
{
    private Button sureBtn;
    /**
     * Static, so it is shared by all instances and readable from other classes; it is set when the
     * user taps share and cleared in onDestroy.
     */
    public static boolean isShareRebate = false;

    @Override
    protected String getUITag()
    {
        return PaySuccessFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Assumes arguments are always supplied; the used rebate may be null when none was
        // applied.
        Bundle bundle = getArguments();
        UserRebate usedUserRebate = (UserRebate) bundle.getSerializable(CommitPayInfoFragment.USED_USER_REBATE);
        int resultCode = bundle.getInt(CommitPayInfoFragment.PAY_RESULT_CODE);
        // 支付成功且使用的是邀请红包时提示分享
        if (usedUserRebate != null && resultCode == 204)
        {
            TLog.error("邀请红包Id-------->", usedUserRebate.getRebate().getId() + "");
            if (usedUserRebate.getRebate().getId() == 10)
            {
                showShareTipDialog();
            }
        }
    }

    @Override
    protected String getShareContent()
    {
        return getActivity().getResources().getString(
                R.string.share_invite_rebate_content);
    }

    @Override
    protected String getShareUrl()
    {
        // Register page URL whose format argument is the logged-in user's cellphone in Base64;
        // NO_WRAP keeps line breaks out of the URL.
        return getActivity().getResources().getString(
                R.string.html5_url_register)
                + String.format(
                getActivity().getResources().getString(
                        R.string.hf_register),
                new String(Base64.encode(AppContext.instance()
                        .getLoginUser().getCellphone().getBytes(),
                        Base64.NO_WRAP)));
    }


    private void showShareTipDialog()
    {
        final ShareRebateDialog rebateDialog = new ShareRebateDialog(getActivity());
        rebateDialog.setCancelable(true);
        // Sharing sets the static flag before dismissing the dialog and starting the share;
        // ignoring only dismisses the dialog.
        rebateDialog.getTvShare().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isShareRebate = true;
                rebateDialog.dismiss();
                handleShare(getActivity());
            }
        });

        rebateDialog.getTvIgnore().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rebateDialog.dismiss();
            }
        });
        rebateDialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.bought_success_layout, container, false);
        initView(view);

        // Logs an analytics event each time the success view is created.
        MobclickAgent.onEvent(this.getActivity(), "buy_success_sure_btn");

        return view;
    }

    private void initView(View view)
    {
        sureBtn = (Button) view.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        // Confirming always reports success to the caller, whatever the pay result code was.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed()
    {
        // Back behaves like the confirm button, reporting RESULT_OK and closing the activity.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Resets the shared flag so a later screen starts with no share recorded.
        isShareRebate = false;
    }
}
