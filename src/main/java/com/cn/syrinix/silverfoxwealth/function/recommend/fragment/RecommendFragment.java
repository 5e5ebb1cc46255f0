/*
 * Builds the home recommendation screen: it loads one featured product plus a list of banner
 * images, caches the result, fills the product card and runs a rotating banner. The shared fields
 * product and imageApps are written by the load callbacks and read by the click handlers. Buying
 * runs as a chain of calls: onClick disables the buy button, fetches fresh user info through
 * userInfoHandler, may check a bought count through productBoughtCountHandler, then goBuy opens
 * the next page. Daily sign-in goes through signHandler and a stored sign time. Pull-to-refresh
 * and banner flinging switch each other off so the two gestures don't overlap.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseCacheFragment;
import com.cn.syrinix.silverfoxwealth.function.product.fragment.ProductFragment;
import com.cn.syrinix.silverfoxwealth.model.BaseEntity;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.ImageApp;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.model.ProductCategoryPropertyEnum;
import com.cn.syrinix.silverfoxwealth.model.Rebate;
import com.cn.syrinix.silverfoxwealth.model.Recommend;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.SignResponse;
import com.cn.syrinix.silverfoxwealth.model.TradePwdType;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.RecommendRemote;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.scrollimage.ImageScrollView;
import com.cn.syrinix.silverfoxwealth.widget.scrollimage.ScrollImage;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the refresh listener for the swipe layout and the fling listener for the banner scroll
 * view, so the two gestures can block each other.
 */
public class RecommendFragment extends BaseCacheFragment implements SwipeRefreshLayout.OnRefreshListener, ImageScrollView.ImageFlingingListener {
	
	/**
	 * Rotation interval in milliseconds (5000) passed to mScrollImage.start when the banner has
	 * real images.
	 */
	private static final int SCROLL_TIME = 5*1000;
	/**
	 * Returned by getCacheKey, so every load of this screen reads and writes the same cache entry.
	 */
	private String RECOMMEND_CATCHE_KEY = "main_recommend_cache";
	String TAG = RecommendFragment.class.getSimpleName();

    // 自定义View
    ScrollImage mScrollImage;

    /**
     * Banner entries from the last successful load, null before one. They are kept so that
     * execuseOnLoadDataError can rebuild the banner from earlier data, and the banner click
     * handler indexes them by scroll position.
     */
    List<ImageApp> imageApps;
      
    private TextView tvProductName;
    private TextView tvYearIncome;
    private TextView tvIncreaseInterest;
    private TextView tvActiveType;
    private TextView tvBuy;
    private LinearLayout llProduct;
    
    //签到
    TextView signTv,tvSilver;
    // 刷新
    private SwipeRefreshLayout swip = null;

    Context mContext;
    /**
     * Featured product from the last successful load. It is null until then or when the response
     * carries none, so each click path checks it before use.
     */
    Product product;

    /**
     * The host must be an ActionBarActivity or the cast throws. When the bar exists, its custom
     * view is read without a null check, and its safety button routes taps to onClick here.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
        
        ActionBar bar = ((ActionBarActivity)context).getSupportActionBar();
        if(bar!=null){
            //引入自定义布局
            View v = bar.getCustomView();
            //注册自定义点击事件
            v.findViewById(R.id.safety).setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.main_hot_product_recommend;
    }
    
    /**
     * Shows the wait dialog and sends the recommend request with the inherited mHandler as the
     * response handler.
     */
    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        showWaitDialog(R.string.loading);
        RecommendRemote.getRecommend(AppContext.resources().getString(R.string.action_product_recommend),mHandler);
    }
    
    /**
     * Closes the dialog and resets the swipe layout, so the user can pull to retry after a failed
     * request.
     */
    @Override
    protected void handleFailureHttpResponse(String responseString) {
        super.handleFailureHttpResponse(responseString);
        hideWaitDialog();
        setSwipeRefreshLoadedState();
    }
    
    @Override
    protected String getCacheKey() {
        return RECOMMEND_CATCHE_KEY;
    }
   
    /**
     * A cached object of any type other than Recommend makes this cast throw.
     */
    @Override
    protected BaseEntity readEntity(Serializable seri) {
        return (Recommend) seri;
    }
    
    /**
     * Stops the banner before rebuilding it. initImageScroll restarts rotation only for a
     * non-empty list, so an empty response leaves the default image standing still.
     */
    @Override
    protected void executeOnLoadDataSuccess(BaseEntity baseEntity) {
        super.executeOnLoadDataSuccess(baseEntity);
        setSwipeRefreshLoadedState();
        mScrollImage.stop();
        hideWaitDialog();
        
        if(baseEntity!=null){
            Recommend recommend = (Recommend) baseEntity;
            product = recommend.getProduct();
            imageApps = recommend.getImageApps();
            
            if(product != null){
                tvProductName.setText(product.getName());
                // The yield is parsed with Double.valueOf, formatted by StringUtils, and shown
                // with a "%" suffix.
                tvYearIncome.setText(StringUtils.formatDoubleValue(Double.valueOf(product.getYearIncome()))+ "%");
                activeIsShow();
            }
            
            initImageScroll(imageApps);
        }
    }
    
    private float getProgress(Product p){
        DecimalFormat fmt = new DecimalFormat("0.00");
        return Float.valueOf(fmt.format(p.getActualAmount().intValue()/p.getTotalAmount().intValue()));
    }
    
    /**
     * 是否要显示产品的活动
     */
    private void activeIsShow() {
        // A rebate shows the activity tag with a text and colour chosen by give type. A give type
        // matching none of the three constants leaves the tag visible with whatever text and
        // colour it last had.
        Rebate r = product.getRebate();
        if(r != null){
            tvActiveType.setVisibility(View.VISIBLE);
            if(r.getGiveType() == Rebate.GIVE_TYPE_PROFIT){
                tvActiveType.setText(getActivity().getResources().getString(R.string.return_profit));
                tvActiveType.setBackgroundColor(getActivity().getResources().getColor(R.color.product_return_profit_bg));
            }else if(r.getGiveType() == Rebate.GIVE_TYPE_REBATE){
                tvActiveType.setText(getActivity().getResources().getString(R.string.return_rebate));
                tvActiveType.setBackgroundColor(getActivity().getResources().getColor(R.color.product_return_rebate_bg));
            }else if(r.getGiveType() == Rebate.GIVE_TYPE_SILVER){
                tvActiveType.setText(getActivity().getResources().getString(R.string.return_silver));
                tvActiveType.setBackgroundColor(getActivity().getResources().getColor(R.color.product_return_silver_bg));
            }
        }else{
            tvActiveType.setVisibility(View.GONE);
        }
        
        // Shows the extra interest only when it is non-zero. For example, 1.5 is shown as "+1.5%"
        // and 0 hides the view.
        if(product.getIncreaseInterest() != 0f){
            tvIncreaseInterest.setVisibility(View.VISIBLE);
            tvIncreaseInterest.setText("+"+ product.getIncreaseInterest()+"%");
        }else{
            tvIncreaseInterest.setVisibility(View.GONE);
        }
    }


    
    /**
     * Rebuilds the banner from the imageApps of the last success, or the default image if there
     * was none, and stops the spinner only while the swipe layout is shown.
     */
    @Override
    protected void execuseOnLoadDataError() {
        super.execuseOnLoadDataError();
        initImageScroll(imageApps);
        if (swip.isShown()) {
            swip.setRefreshing(false);
        }
    }
    
    
    @Override
    protected String getLogTag() {
        return RecommendFragment.class.getSimpleName();
    }

	@Override
	protected BaseEntity parseBaseEntity(String json) {
		// Maps the response JSON straight into a Recommend, which readEntity and
		// executeOnLoadDataSuccess then cast back.
		return JsonUtil.jsonToBean(json, Recommend.class);
	}

	@Override
	protected boolean isNeedCache() {
		return true;
	}

    /**
     * Binds the views. The sign button, product card and buy button all use this fragment as click
     * listener, and onClick tells them apart by view id.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // 得到刷新控件
        swip = (SwipeRefreshLayout) view.findViewById(R.id.swip_index);
        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        
        tvProductName = (TextView) view.findViewById(R.id.productName);
        tvActiveType = (TextView) view.findViewById(R.id.active_type);
        tvYearIncome = (TextView) view.findViewById(R.id.yearIncome);
        tvIncreaseInterest = (TextView) view.findViewById(R.id.increase_interest);

        mScrollImage = (ScrollImage)view.findViewById(R.id.scrollImage);
        // The position comes from the scroll view and must match the index in imageApps, which
        // getImageUrl keeps by building the URLs in the same order.
        mScrollImage.setClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                int position = mScrollImage.getPosition();
                // The analytics event name carries the position, for example "ad_click2" for the
                // third image. It is logged even when only the default image is shown.
                MobclickAgent.onEvent(getActivity(), "ad_click"+position);
                if(imageApps==null || imageApps.size()==0){
                    return;
                }
                
                int img_id = imageApps.get(position).getId();

                // An outerLinked value of 0 builds an in-app page URL from the html5 base plus the
                // ad path formatted with the image id. A value of 1 uses the remark as the full
                // URL. Any other value opens nothing.
                if(imageApps.get(position).getOuterLinked() == 0){
                    UIHelper.showSingleWebView(getActivity(), getActivity().getResources().getString(R.string.html5_url)+String.format(getActivity().getResources().getString(R.string.hf_recommend_ad),img_id), imageApps.get(position).getName());
                }else if(imageApps.get(position).getOuterLinked() == 1){
                    UIHelper.showSingleWebView(getActivity(), imageApps.get(position).getRemark(), imageApps.get(position).getName());
                }
            
            }
        });

        signTv = (TextView) view.findViewById(R.id.sign_tv);
        isSignVisible();
        signTv.setOnClickListener(this);
        tvSilver = (TextView) view.findViewById(R.id.tv_silver);
        
        llProduct = (LinearLayout) view.findViewById(R.id.llProduct);
        llProduct.setOnClickListener(this);
        tvBuy = (TextView) view.findViewById(R.id.purchase);
        tvBuy.setOnClickListener(this);
    }


    /**
     * Shows the sign button with its default text only when isSignBtnVisible allows it. It is also
     * called from onResume and onHiddenChanged, so the button updates after a login or on a new
     * day.
     */
    private void isSignVisible() {
        if (signTv != null) {
            if (isSignBtnVisible()) {
                signTv.setVisibility(View.VISIBLE);
                
                signTv.setText(getActivity().getResources().getString(R.string.sign));
                signTv.setOnClickListener(this);
            }else {
                signTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isSignVisible();
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			isSignVisible();		
		}
	}

    /**
     * An empty or null list shows one default bitmap, with no rotation started and no fling
     * listener registered. A non-empty list loads the URLs, starts rotation and registers this
     * fragment for fling events. Any exception is swallowed, leaving the banner as it was.
     */
    private void initImageScroll(List<ImageApp> imageApps){
        try {
        	if(imageApps == null || imageApps.size() == 0){
        		List<Bitmap> adImages = new ArrayList<Bitmap>();
        		adImages.add(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.advert_default));
        		
        		mScrollImage.setBitmapList(adImages);
        	} else{
                mScrollImage.setBitmapListByUrl(getImageUrl(imageApps));
                mScrollImage.start(SCROLL_TIME);
        		mScrollImage.getImageScrollView().setOnImageFlingingListener(this);
        	}
		} catch (Exception e) {
		}
     
    }
    
    /**
     * Copies the URLs in list order, so banner position i matches imageApps index i. A null or
     * empty input gives an empty list.
     */
    private List<String> getImageUrl(List<ImageApp> imageApps){
    	List<String> list = new ArrayList<String>();
    	if(imageApps==null || imageApps.size()==0){
    		return list;
    	}
    	
    	for(int i=0; i<imageApps.size(); i++){
    		list.add(imageApps.get(i).getUrl());
    	}
    	
    	return list;
    }


    /**
     * Reads the login user without a null check; callers reach this only after isLogin and a saved
     * user-info response. An empty trade password opens the set-password screen marked
     * TRADE_PWD_NOT_SET. Otherwise the product is passed to the pay page under "to_buy_product".
     */
    final void goBuy(){
        if(TextUtils.isEmpty(AppContext.instance().getLoginUser().getTradePassword())){
        	Bundle bundle = new Bundle();
        	bundle.putInt("TRADE_PWD_TYPE", TradePwdType.TRADE_PWD_NOT_SET.getIntVlue());
            UIHelper.showSetTradePassword(mContext, bundle);
        } else {
            if(product != null){
            	Bundle bundle = new Bundle();
            	bundle.putSerializable("to_buy_product", product);
            	UIHelper.showPayPageFragment(getActivity(), bundle);
            }
        }
    }


    private boolean isCanBuy(User user,Product p){
        if(!StringUtils.isEmpty(user.getIdcard()) && p.getCategory().getId() == 1){
            return false;
        }
        return true;
    }


    private boolean isSignBtnVisible() {
        // The stored sign time defaults to -1, so a user who never signed sees the button once
        // logged in. A sign time from yesterday is below today's start and shows the button; one
        // from today hides it.
        return (AppContext.getPreferences().getLong("KEY_SIGN_TIME", -1) < (StringUtils.getTodayMinTimeMillis(System.currentTimeMillis())))&& AppContext.instance().isLogin();
    }
    
    /**
     * Shows the awarded silver text with an animation and sets the button to the continuity text.
     * After 2500 ms, through a Handler on the calling thread's looper, it hides the silver text
     * and animates the button away.
     */
    final void signSuccessAnimation(String silverString,String daysStr){
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.sign_an);
        tvSilver.setVisibility(View.VISIBLE);
        tvSilver.setText(silverString);
        tvSilver.startAnimation(anim);
        signTv.setText(String.format(getActivity().getResources().getString(R.string.sign_continuity), daysStr));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvSilver.setVisibility(View.GONE);
                signBtnAnimation();
            }
        }, 2500);
    }

    /**
     * Starts the exit animation, then hides the button. Exceptions are swallowed, so a failure
     * leaves the button as it was.
     */
    final void signBtnAnimation(){
        try {
            Animation signbtnanim = AnimationUtils.loadAnimation(getActivity(), R.anim.sign_btn_an);
            signTv.startAnimation(signbtnanim);
            signTv.setVisibility(View.GONE);
		} catch (Exception e) {
		}

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.safety:
			// Shows the no-internet toast and stops only when there is no connection and the board
			// string equals that literal. On every other device the safety page opens even when
			// offline.
			if(!TDevice.hasInternet() && "APQ8084".equals(Build.BOARD)) {
	            AppContext.showToast(R.string.tips_no_internet);
	            return;
	        } 
	        MobclickAgent.onEvent(getActivity(), "safe_btn_click");
			UIHelper.showSingleWebView(getActivity(), getActivity().getResources().getString(R.string.html5_url)+getActivity().getResources().getString(R.string.hf_safety_ensure), getActivity().getResources().getString(R.string.safety));
			break;  
		case R.id.llProduct:
            MobclickAgent.onEvent(getActivity(), "product_detail");
			if(product!=null){
				Bundle mBundle = new Bundle();
    			mBundle.putInt(ProductFragment.SILVERFOXPRODUCTKEY, product.getId());
    			UIHelper.showSyriNixProductDetail(getActivity(), mBundle, R.layout.silver_fox_product_custom_view); 
			}
			break;
		case R.id.purchase:
	        MobclickAgent.onEvent(getActivity(), "purchase_btn");
			// The button is disabled before the animated click to block repeated taps. Every exit
			// re-enables it: not logged in, no product, or the end of the user-info or
			// bought-count handlers.
			setBuyBtnEnable(false);
			CommonUtil.animateClickView(v, new ClickAnimation() {
				@Override
				public void onClick(View v) {				
			        if(AppContext.instance().isLogin()){
			            if(product != null){
			            	showWaitDialog();
			            	UserRemote.getUserInfo(AppContext.instance().getLoginUser().getAccount(), getActivity().getResources().getString(R.string.action_get_user_info), userInfoHandler);
			            }else{
			            	setBuyBtnEnable(true);
			            }
			        }else{
			        	setBuyBtnEnable(true);
			            UIHelper.showLoginCellPhone(mContext);
			        }
				}
			});	
	        break;
        // Opens login when there is no login user. The sign request is sent only when isLogin is
        // true, and signHandler handles the reply.
        case R.id.sign_tv:
            MobclickAgent.onEvent(getActivity(), "sign_btn_click");
            if(AppContext.instance().getLoginUser()==null){
                UIHelper.showLoginCellPhone(getActivity());  
            } 
            
            if(AppContext.instance().isLogin()){
            	RecommendRemote.sign(getActivity().getResources().getString(R.string.action_sign),AppContext.instance().getLoginUser().getAccount(), signHandler);
            }
            
            break;
        default:
            break;
        }
    }
    
    /**
     * Sets clickable and enabled together, so the button both ignores taps and looks disabled.
     */
    final void setBuyBtnEnable(boolean b){
    	tvBuy.setClickable(b);
		tvBuy.setEnabled(b);
    }
    
    /**
     * Fetched before buying so that goBuy sees the current trade password. Experience, activity
     * and novice products first ask for the bought count; other products go straight to goBuy. On
     * that first path the wait dialog stays open until productBoughtCountHandler closes it.
     */
    TextHttpResponseHandler userInfoHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int responseCode, Header[] headers,String responseString, Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
			setBuyBtnEnable(true);
		}

		@Override
		public void onSuccess(int responseCode, Header[] headers,String responseString) {
			TLog.error(TAG, responseString);

			// The body is parsed twice: first with an Object payload only to read the code, then
			// with the concrete type needed by that code.
			Result result = JsonUtil.jsonToBean(responseString,new TypeToken<Result<Object>>() {}.getType());
			if (result.getCode() == 200) {
				Result<User> res = JsonUtil.jsonToBean(responseString,new TypeToken<Result<User>>() {}.getType());
				User userInfo = res.getMsg();
				
				// Saves the fresh user as the login user, which goBuy later reads for the trade
				// password.
				AppContext.instance().saveLoginInfo(getActivity(), userInfo,"login_user_obj");
				TLog.error("product.property", product.getCategory().getProperty());
				TLog.error("ProductCategoryPropertyEnum.EXPERIENCE.toString()",ProductCategoryPropertyEnum.EXPERIENCE.toString());
				
				if(product.getCategory().getProperty().equals(
						ProductCategoryPropertyEnum.EXPERIENCE.toString())
						|| product.getCategory().getProperty().equals(
								ProductCategoryPropertyEnum.ACTIVITY.toString())
						|| product.getCategory().getProperty().equals(
								ProductCategoryPropertyEnum.NOVICE.toString())){
					UserRemote.getProductBoughtCount(product.getId(), AppContext.instance().getLoginUser().getAccount(), getActivity().getResources().getString(R.string.action_product_order_count),productBoughtCountHandler);
				}else{
					hideWaitDialog();
	        		goBuy();   
	        		setBuyBtnEnable(true);
				}
			}else if(result.getCode() == 401){
				AppContext.showToast(R.string.tps_account_is_useless);
				UIHelper.showLoginCellPhone(getActivity());
				hideWaitDialog();
				setBuyBtnEnable(true);
			}else{
				AppContext.showToast(R.string.info_check_error);
				hideWaitDialog();
				setBuyBtnEnable(true);
			}
		}
	};
	
	/**
	 * Any count above zero blocks the purchase with a toast chosen by category. Experience and
	 * novice products get their own messages; activity products fall through to the generic
	 * one-purchase message. A zero count proceeds to goBuy, and the button is re-enabled at the
	 * end of every success path.
	 */
	TextHttpResponseHandler productBoughtCountHandler =  new TextHttpResponseHandler() {

		@Override
		public void onFailure(int responseCode, Header[] headers, String responseString, Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();	
			setBuyBtnEnable(true);
		}

		@Override
		public void onSuccess(int responseCode, Header[] headers, String responseString) {
			 TLog.error(TAG, responseString);
			 hideWaitDialog();
			 Result result = JsonUtil.jsonToBean(responseString, new TypeToken<Result<Object>>(){}.getType());
			 if(result.getCode() ==200){
				 Result<Integer> res = JsonUtil.jsonToBean(responseString, new TypeToken<Result<Integer>>(){}.getType());
				 if(res.getMsg() > 0){
					 if(product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())){
						 AppContext.showToast(getActivity().getResources().getString(R.string.sorry_experience_product_has_bought));
					 }else if((product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.NOVICE.toString()))){
						 AppContext.showToast(getActivity().getResources().getString(R.string.sorry_novice_product_has_bought));
					 }else{
						 AppContext.showToast(getActivity().getResources().getString(R.string.sorry_the_product_is_only_for_one));
					 }
				 }else{
					 goBuy();
				 }
			 }else if(result.getCode() == 401){
			    AppContext.showToast(R.string.tps_account_is_useless);
				UIHelper.showLoginCellPhone(getActivity());
			  }
			 setBuyBtnEnable(true);
		}
	};
	

    /**
     * A failure only shows a toast, and the button stays visible for another try. A null parse
     * result is ignored.
     */
    private TextHttpResponseHandler signHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int responseCode, Header[] headers,String responseString, Throwable throwable) {
            TLog.error(TAG, responseString);
            AppContext.showToast(R.string.tips_sign_error);
        }
        
        @Override
        public void onSuccess(int responseCode, Header[] headers,String responseString) {
            TLog.error(TAG, responseString);
            // The time is taken before parsing and stored on codes 200 and 201, so
            // isSignBtnVisible hides the button until the next day starts.
            long now_timemills = System.currentTimeMillis();
            
            Result result= JsonUtil.jsonToBean(responseString,new TypeToken<Result<Object>>(){}.getType());
            if(result != null){
                int code = result.getCode();
                // 200 is a new sign-in: the amount goes into the silver text and the response
                // channel value fills the continuity text. 201 means the user already signed, so
                // the button is animated away without the reward text.
                if(200 == code){
                	Result<SignResponse> signResponseRes = JsonUtil.jsonToBean(responseString,new TypeToken<Result<SignResponse>>(){}.getType());
                    signTv.setClickable(false);
                    AppContext.setSignTime(now_timemills);
                    SignResponse posSign= signResponseRes.getMsg();
                    if(posSign!=null){
                        int silverCount = posSign.getAmount();
                        signSuccessAnimation(String.format(getActivity().getResources().getString(R.string.silver_amount),silverCount), posSign.getChannel());
                    }
                }else if(201 == code){
                    signTv.setClickable(false);
                    AppContext.setSignTime(now_timemills);
                    AppContext.showToast(R.string.tips_has_signed);
                    signBtnAnimation();
                } else if(401 == code){
                	AppContext.showToast(R.string.tps_account_is_useless);
                	UIHelper.showLoginCellPhone(getActivity());     
                }else {
                    AppContext.showToast(R.string.tips_sign_error);
                }
            }
        }
    };

	/**
	 * The loading state disables the swipe layout so a second pull can't start another request,
	 * and banner fling is turned off. setSwipeRefreshLoadedState turns both back on through either
	 * the success or the failure callback.
	 */
	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		//刷新时禁用左右滑动
		mScrollImage.getImageScrollView().setFling(false);
		RecommendRemote.getRecommend(AppContext.resources().getString(R.string.action_product_recommend), mHandler);
	}

	/**
	 * 设置加载状态
	 */
    private void setSwipeRefreshLoadingState() {
		if (swip != null) {
			swip.setRefreshing(true);
			swip.setEnabled(false);
		}
	}
	
	/**
	 * 只设置加载完成状态
	 */
	private void setSwipeRefreshLoadedState() {
		if (swip != null) {
			swip.setRefreshing(false);
			swip.setEnabled(true);
			//设置刷新完成后放开左右滑动
			mScrollImage.getImageScrollView().setFling(true);
		}
	}

	/**
	 * Disables the swipe layout while the banner is being flung, so a sideways drag can't start a
	 * refresh.
	 */
	@Override
	public void onFling() {
		if (swip != null) {
			swip.setEnabled(false);
	    }
	}

	/**
	 * Re-enables pull-to-refresh once the banner fling has finished.
	 */
	@Override
	public void onFlingEnd() {
		if (swip != null) {
			swip.setEnabled(true);
	    }
	}

}
