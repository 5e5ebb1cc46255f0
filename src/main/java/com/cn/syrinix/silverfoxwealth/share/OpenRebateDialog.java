package com.cn.syrinix.silverfoxwealth.share;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.model.Rotate3dAnimation;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.risenumberview.RiseNumberTextView;

/**
 * Dialog that flips a rebate envelope in 3D when tapped, then counts up a number and shows the
 * rebate amount before dismissing itself.
 */
public class OpenRebateDialog extends CommonDialog implements View.OnClickListener, RiseNumberTextView.EndListener {

    private View mContainer;
    private LinearLayout llOpenRebate;
    private ImageView openImage1;
    private ImageView openImage2;
    private TextView openRebateTitle;
    private LinearLayout llRebateResult;
    private RiseNumberTextView rebateTv;

    private String rebateAmount;

    // View the rotation is started on
    ImageView mStartAnimView = null;

    // Duration for start animation
    int mDuration = 500;

    // 3dRotate amount of rotation along the center points
    float mCenterX = 0;
    float mCenterY = 0;

    // 3dRotate amount of depth go into the screen when animated rotation
    float mDepthZ = 0;

    // 3dRotate flag indicates current showing item
    int mIndex = 0;

    /**
     * This constructor inflates no layout, so none of the view fields are set and onClick and the
     * animation callbacks would hit null views.
     */
    protected OpenRebateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public OpenRebateDialog(Context context, String rebateAmount) {
        // The theme constructor builds the views first. rebateAmount is assigned only afterwards
        // and is read only once the count-up ends.
        this(context, R.style.dialog_bottom_rebate);
        this.rebateAmount = rebateAmount;
    }

    public OpenRebateDialog(Context context, int theme) {
        super(context, theme);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.open_rebag_dialog, null);
        openImage1 = (ImageView) view.findViewById(R.id.imageView_open1);
        openImage1.setOnClickListener(this);
        openImage2 = (ImageView) view.findViewById(R.id.imageView_open2);

        rebateTv = (RiseNumberTextView) view.findViewById(R.id.tv_rebate_amount);
        rebateTv.setOnEnd(this);

        openRebateTitle = (TextView) view.findViewById(R.id.open_share_rebate_title_tv);
        llRebateResult = (LinearLayout) view.findViewById(R.id.llRebateResult);

        // The first flip always starts on openImage1, the only image with a click listener.
        this.mStartAnimView = openImage1;

        mContainer = view.findViewById(R.id.container);

        llOpenRebate = (LinearLayout) view.findViewById(R.id.ll_open_rebate);

        setContent(view, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_open1:
                // The center is read at click time because the container has no size until it is
                // laid out. Integer division truncates, so a 301 px width gives 150.
                mCenterX = mContainer.getWidth() / 2;
                mCenterY = mContainer.getHeight() / 2;

                getDepthZ();
                this.applyRotation(mStartAnimView, 0, 270);
                break;
        }
    }

    /**
     * Limits the rotation depth to at most 300.
     */
    private void getDepthZ() {
        try {
            // With mDepthZ starting at 0, this keeps it 0. Any later value is capped at 300.
            mDepthZ = (float) Math.min(mDepthZ, 300.0);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Setup a new 3D rotation on the given view.
     *
     * @param start
     *            the start degree for rotation
     * @param end
     *            the end degree for rotation
     */
    private void applyRotation(View view, float start, float end) {

        // Create a new 3D rotation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, mCenterX, mCenterY, mDepthZ, true);
        rotation.setDuration(mDuration);
        // Keeps the rotated state after the animation ends, so the image does not snap back before
        // the result is shown.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        // Display the next frame of animation after finish the current one
        rotation.setAnimationListener(new DisplayNextView());

        // Start the animation
        view.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the rotation. It then hides the
     * container and shows the rebate result with a rising number.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The result is shown only when the flip ends. Tapping again before then starts a new
            // rotation instead.
            mContainer.setVisibility(View.GONE);

            rebateTv.setVisibility(View.VISIBLE);
            openRebateTitle.setVisibility(View.GONE);
            llRebateResult.setVisibility(View.VISIBLE);
            llOpenRebate.setBackgroundResource(R.mipmap.open_rebate_bg_opened_1);

            //滚动显示数字
            startRise(rebateTv, 1200l, 50);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second half of the animation.
     */
    private final class SwapViews implements Runnable {
        public void run() {

            openImage1.setVisibility(View.GONE);
            openImage2.setVisibility(View.GONE);

            mIndex++;

            // The first run makes mIndex 1, so the second half runs on openImage2. Later runs
            // alternate by parity.
            if (mIndex % 2 == 0) {
                mStartAnimView = openImage1;
            } else {
                mStartAnimView = openImage2;
            }
            mStartAnimView.setVisibility(View.VISIBLE);
            mStartAnimView.requestFocus();

            // Turns from -90 to 0 to finish the flip. The decelerating interpolator mirrors the
            // accelerating first half.
            Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, mCenterX, mCenterY, mDepthZ, false);

            rotation.setDuration(mDuration);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mStartAnimView.startAnimation(rotation);
        }
    }

    @Override
    public void onEndFinish() {
        // Replaces the counted-up 50 with the rebate string. If the dialog was built without one,
        // rebateAmount stays null.
        rebateTv.setText(rebateAmount);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holds the result on screen for 3 s, then dismisses from this background
                    // thread.
                    Thread.sleep(3000);
                    dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void startRise(RiseNumberTextView number, Long duration, int amount) {
        number.setDuration(duration);
        number.withNumber(amount);
        // The same end listener as in the constructor is set again.
        number.setOnEnd(this);
        number.start();
    }

}
