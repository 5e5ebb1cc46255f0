/*
 * Lists the banks the server supports and hands the one the user taps back to the calling
 * activity. onCreateView builds the list, shows a wait dialog and requests the bank list. mHandler
 * parses the JSON reply into supportBanks, and only then attaches banksAdapter, which draws each
 * bank's name and icon and shows a check mark beside the name passed in as selectedBank. Tapping a
 * row puts that UnionPayBank, as a Serializable under SUPPORT_BANK_RESULT, into the result intent
 * and finishes the activity.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.UnionPayBank;
import com.cn.syrinix.silverfoxwealth.remote.RecommendRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

public class SupportBanksFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    /**返回结果的bundle key*/
    public static String SUPPORT_BANK_RESULT = "bankResult";
    String TAG = SupportBanksFragment.class.getSimpleName();
    Context mContext;
    ListView bankList;
    List<UnionPayBank> supportBanks = new ArrayList<UnionPayBank>();
    /**
     * Name of the bank already chosen, read from the arguments in onAttach; getView shows the
     * check mark only on rows whose getName() equals it, so a null value checks no row.
     */
    String selectedBank;

    /**
     * Both callbacks hide the wait dialog opened in onCreateView. The adapter is attached only
     * after a non-empty body arrives, so after a failure or an empty body the list has no adapter
     * and stays blank.
     */
    private TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            TLog.error(TAG, s);
            hideWaitDialog();
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            TLog.error(TAG, s);
            hideWaitDialog();
            if (!StringUtils.isEmpty(s)) {
                List<UnionPayBank> list = JsonUtil.jsonToBean(s, new TypeToken<List<UnionPayBank>>() {
                }.getType());
                // The field is replaced rather than filled, and banksAdapter reads supportBanks
                // through the field on every call, so it sees the new list.
                supportBanks = list;
                bankList.setAdapter(banksAdapter);
            }
        }
    };

    BaseAdapter banksAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return supportBanks.size();
        }

        @Override
        public Object getItem(int i) {
            return supportBanks.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id; onItemClick also indexes supportBanks by
            // position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BankHolder holder;
            // Holder pattern: a new row is inflated and its two child views are looked up once,
            // then kept in the view's tag so recycled rows skip findViewById.
            if (view == null) {
                holder = new BankHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.support_banks_list_item, null);
                holder.bankTile = (TextView) view.findViewById(R.id.bankName);
                holder.isChecked = (ImageView) view.findViewById(R.id.bankIsChecked);
                view.setTag(holder);
            } else {
                holder = (BankHolder) view.getTag();
            }
            UnionPayBank unionPayBank = supportBanks.get(i);
            holder.bankTile.setText(unionPayBank.getName());
            // The bank's serial number selects its icon through CommonUtil.getBankDrawable, which
            // needs the mContext set in onAttach.
            String bankTypeNum = unionPayBank.getSerialNO();
            Drawable icon = CommonUtil.getBankDrawable(mContext, bankTypeNum);
            //必须设置上下左右数据，要不然图片图片不显示
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            holder.bankTile.setCompoundDrawables(icon, null, null, null);
            // Visibility is set in both branches because a recycled row may still show the
            // previous bank's check mark.
            if (unionPayBank.getName().equals(selectedBank)) {
                holder.isChecked.setVisibility(View.VISIBLE);
            } else {
                holder.isChecked.setVisibility(View.GONE);
            }

            return view;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        // The fragment must be created with an arguments Bundle; the key is shared with
        // AddBankCardFragment, which supplies the current choice.
        selectedBank = getArguments().getString(AddBankCardFragment.BUNDLE_KEY_SELECT_BANK);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.support_banks_list, viewGroup, false);
        initView(view);
        showWaitDialog();
        // A fresh request is made on every onCreateView; its reply reaches the list only through
        // mHandler.
        RecommendRemote.getSupportBank(getActivity().getResources().getString(R.string.action_get_support_banks), mHandler);
        return view;
    }

    private void initView(View view) {
        bankList = (ListView) view.findViewById(R.id.bankList);
        bankList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SUPPORT_BANK_RESULT, supportBanks.get(i));
        intent.putExtras(bundle);
        // The result is set before finish() so the caller receives RESULT_OK together with the
        // chosen bank.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Holds one row's name label, which also carries the bank icon, and its check-mark image.
     */
    class BankHolder {
        TextView bankTile;
        ImageView isChecked;
    }
}
