/*
 * Shows the logged-in user's invite QR code and lets the user share an invite. A registration link
 * is built from two string resources plus the user's cellphone number in Base64. That same link is
 * both the QR content and the share URL, and a logo is drawn over the centre of the QR bitmap. The
 * share button lives in the host activity's custom action bar, so the host must be an
 * ActionBarActivity whose custom view is set before this view is created.
 */
package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.util.ImageUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;

public class InviteFriendFragment extends BaseFragment {

	private ImageView imageView;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.invite_friend_barcode, container, false);
		initView(v);

		return v;
	}

	private void initView(View v) {
		// The share button is looked up in the action bar's custom view, not in this fragment's
		// inflated layout.
		ImageButton imbShare = (ImageButton) ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.imb_share);
		imbShare.setOnClickListener(this);
		imageView = (ImageView) v.findViewById(R.id.iv_bar_code);
		// 释放可能已经存在视图
		recycleImage();
		// If QR encoding throws WriterException, getQuodeBitmap returns null and the image view is
		// given no bitmap.
		Bitmap bitmap = getQuodeBitmap();
		imageView.setImageBitmap(bitmap);
	}

	@Override
	protected String getShareContent() {
		return String.format(getActivity().getResources().getString(R.string.invite_friend_share_content), StringUtils.hideCellNum(AppContext.instance().getLoginUser().getCellphone()));
	}

	@Override
	protected String getShareUrl() {
		return getActivity().getResources().getString(R.string.html5_url_register) + String.format(getActivity().getResources().getString(R.string.hf_register),
				new String(Base64.encode(AppContext.instance().getLoginUser().getCellphone().getBytes(), Base64.NO_WRAP)));
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.imb_share:
				MobclickAgent.onEvent(getActivity(), "share_btn_click_invite_friend");
				handleShare(getActivity());
			break;
		}
	}

	/**
	 * 获取二维码图片
	 */
	private Bitmap getQuodeBitmap() {
		Bitmap temp = null;
		try {
			// This is the same link that getShareUrl returns; NO_WRAP keeps the Base64 text on one
			// line, so no newline ends up inside the URL.
			Bitmap qrCode = ImageUtil.createQRCode(getActivity().getResources().getString(R.string.html5_url_register) + String.format(getActivity().getResources().getString(R.string.hf_register),
					new String(Base64.encode(AppContext.instance().getLoginUser().getCellphone().getBytes(), Base64.NO_WRAP))), 800);
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.code_logo);
			// 获取图片的宽高
			int width = qrCode.getWidth();
			int height = qrCode.getHeight();
			// Drawing onto a new bitmap of the QR's size and config leaves qrCode itself
			// untouched.
			temp = Bitmap.createBitmap(width, height, qrCode.getConfig());
			// 创建画布
			Canvas canvas = new Canvas(temp);
			canvas.drawBitmap(qrCode, 0, 0, null);
			// Integer division centres the logo: with an 800-pixel-wide QR and a 120-pixel-wide
			// logo, the left edge is 400 - 60 = 340.
			canvas.drawBitmap(logo, width / 2 - logo.getWidth() / 2, height / 2 - logo.getHeight() / 2,null);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycleImage();
	}

	/**
	 * 释放二维码图片
	 */
	private void recycleImage() {
		// The drawing cache is enabled before getDrawingCache is read, and the cached bitmap is
		// recycled only if it exists and has not already been recycled.
		imageView.setDrawingCacheEnabled(true);
		Bitmap temp = imageView.getDrawingCache();
		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
	}
}
