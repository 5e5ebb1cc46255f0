/*
 * Shows the logged-in user's account details, with the phone number, name and ID number masked,
 * and offers a password-manager entry and an investment-style test. The cached user in AppContext
 * fills the views when the view is created. On every onResume the user info is fetched from the
 * server, and userInfoHandler saves a successful reply as the new login user before calling
 * changeState to redraw. changeState is the shared redraw step for the first fill, a success and a
 * failure alike. When the password manager, started with USER_CENTER_REQUEST_CODE, returns
 * RESULT_OK, this screen finishes too.
 */
package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class UserCenterFragment extends BaseFragment {

    /**
     * 密码管理按钮
     */
    private TextView passwordManagerTv;

    private TextView tvAccount;

    private TextView tvUserName;

    private TextView tvIdCard;

    private TextView tvInvestStyle;

    private RelativeLayout rlInvestStyle;

    private RelativeLayout rlUserIdcard;

    private RelativeLayout rlUserName;

    /**
     * 用来标示用户中心的请求码
     */
    public static int USER_CENTER_REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        passwordManagerTv = (TextView) view.findViewById(R.id.password_manager);
        passwordManagerTv.setOnClickListener(this);

        tvAccount = (TextView) view.findViewById(R.id.account);
        tvUserName = (TextView) view.findViewById(R.id.userName);
        tvIdCard = (TextView) view.findViewById(R.id.idcard);
        tvInvestStyle = (TextView) view.findViewById(R.id.investStyle);

        rlInvestStyle = (RelativeLayout) view.findViewById(R.id.investStyleRl);
        rlInvestStyle.setOnClickListener(this);

        rlUserIdcard = (RelativeLayout) view.findViewById(R.id.rl_user_idcard);
        rlUserName = (RelativeLayout) view.findViewById(R.id.rl_user_name);

        // Fills from the cached user first, so data is on screen before the network refresh in
        // onResume completes.
        fillView();
    }

    private void fillView() {
        User user = AppContext.instance().getLoginUser();
        // With no logged-in user, every field keeps its layout text.
        if (user != null) {
            changeState();
            // The phone number is shown only in the masked form returned by
            // StringUtils.hideCellNum.
            tvAccount.setText(StringUtils.hideCellNum(user.getCellphone()));
            // This repeats the investment-style line from changeState; an empty style shows the
            // none_now text instead.
            tvInvestStyle.setText(StringUtils.isEmpty(user.getInvestmentStyle()) ? getActivity().getResources().getString(R.string.none_now) : user.getInvestmentStyle());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.password_manager:
                UIHelper.showPasswordManager(this, USER_CENTER_REQUEST_CODE);
                break;
            case R.id.investStyleRl:
                MobclickAgent.onEvent(getActivity(), "invest_style_test");
                // The test page URL is the html5_url base followed by the hf_invest_style pattern
                // filled with the user's account, and the web view is titled with
                // invest_style_test.
                UIHelper.showSingleWebView(getActivity(), getActivity().getResources().getString(R.string.html5_url)
                        + String.format(getActivity().getResources().getString(R.string.hf_invest_style), AppContext.instance().getLoginUser().getAccount()),
                        getActivity().getResources().getString(R.string.invest_style_test));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code or request code leaves this screen open.
        if (requestCode == USER_CENTER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    /**
     * Any exception is swallowed, such as a detached fragment when a network callback arrives
     * late. The remaining updates in the block are then skipped.
     */
    final void changeState() {
        try {
            User user = AppContext.instance().getLoginUser();
            if (user != null) {
                // Without an ID number on file, the name and ID rows are hidden entirely and their
                // text views are left untouched.
                if (StringUtils.isEmpty(user.getIdcard())) {
                    rlUserName.setVisibility(View.GONE);
                    rlUserIdcard.setVisibility(View.GONE);
                } else {
                    // Only the first character of the name is masked. For example, "Wang" shows as
                    // "*ang". An empty name shows nothing.
                    tvUserName.setText(StringUtils.isEmpty(user.getName()) ? "" : "*" + user.getName().substring(1));
                    // The ID number is shown only in the masked form returned by
                    // StringUtils.hideIdcard.
                    tvIdCard.setText(StringUtils.hideIdcard(user.getIdcard()));
                }

                tvInvestStyle.setText(StringUtils.isEmpty(user.getInvestmentStyle()) ? getActivity().getResources().getString(R.string.none_now) : user.getInvestmentStyle());
            }
        } catch (Exception e) {
            // 界面更新失败时忽略
        }
    }

    /**
     * Receives the reply to the refresh that onResume starts.
     */
    private TextHttpResponseHandler userInfoHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            TLog.error("更新用户信息---error-->", responseString);
            // On failure the screen is redrawn from the cached user, so it still shows the last
            // saved data.
            changeState();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.error("更新用户信息---success-->", responseString);

            // The reply is parsed first with an Object payload just to read the code, then parsed
            // again as Result<User> so that msg becomes a User. Any code other than 200 leaves the
            // cached user and the screen unchanged.
            Result result = JsonUtil.jsonToBean(responseString, new TypeToken<Result<Object>>() {
            }.getType());

            if (result.getCode() == 200) {
                result = JsonUtil.jsonToBean(responseString, new TypeToken<Result<User>>() {
                }.getType());

                User user = (User) result.getMsg();
                if (user != null) {
                    // The user is saved under the login_user_obj key before the redraw, because
                    // changeState reads the user back from AppContext rather than taking this
                    // object.
                    AppContext.instance().saveLoginInfo(getActivity(), user, "login_user_obj");
                    changeState();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, so details changed elsewhere are picked up;
        // with no logged-in user, no request is sent.
        if (AppContext.instance().getLoginUser() != null) {
			UserRemote.getUserInfo(AppContext.instance().getLoginUser().getAccount(), getActivity().getResources().getString(R.string.action_get_user_info), userInfoHandler);
        }
    }
}
