/*
 * Shows the confirmation screen after a phone-fare exchange succeeds. The tip text is filled with
 * the logged-in user's cellphone, first passed through StringUtils.hideCellNum, and the confirm
 * button closes the hosting activity.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;

public class FareChangeSuccessFragment extends BaseFragment {
    private TextView tvTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_fare_change_success, container, false);
        tvTip = (TextView) view.findViewById(R.id.tvTip);

        // With no logged-in user, the tip keeps whatever text the layout gives it.
        if (AppContext.instance().getLoginUser() != null) {
            tvTip.setText(String.format(getActivity().getResources().getString(R.string.fare_change_success),
                    StringUtils.hideCellNum(AppContext.instance().getLoginUser().getCellphone())));
        }

        // The fragment is its own listener, and onClick below picks the action by view id.
        view.findViewById(R.id.success_sure_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.success_sure_btn:
                getActivity().finish();
                break;
            default:
                break;
        }
    }


}
