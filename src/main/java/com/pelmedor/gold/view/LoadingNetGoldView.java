/*
 * Loads the user's balance and fee rate, shows a spinner while loading, then displays the balance
 * both in coins and in thousands. The caller's LoadingNetResult receives the outcome. initNetData
 * stores the callback and request type, hides the previous figures, starts the spinner and runs
 * InitCashInfoTask through the hosting activity, which must be a BaseCollectActivity. The task's
 * success and fail methods stop the spinner and then notify the callback.
 */
package com.pelmedor.gold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.jh.util.LogUtil;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.dto.BalanceAndRateDto;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.util.EditUtil;

import java.text.DecimalFormat;

/**
 * 每一个tab页所显示的开始自定义view
 */
public class LoadingNetGoldView extends LinearLayout {
    private View view;
    private Context context;
    /**
     * Copied into the request's tax field on each load.
     */
    private int type;
    private static final int momeyscale = 1000;
    private ImageView loading;
    private TextView loadnetgold, loadnetmemory;
    private Animation operatingAnim;
    private LoadingNetResult netResult;
    private IGoldRequestServer goldRequestServer;
    private LinearLayout loadingnetlayout;
    /**
     * Written by the task's doTask and read by success. When a load fails, the previous value is
     * left in place.
     */
    private BalanceAndRate balanceAndRate;

    public LoadingNetGoldView(Context context) {
        this(context, null);
    }

    public LoadingNetGoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        goldRequestServer = new GoldService();
        init();
    }

    void init() {
        view = LayoutInflater.from(context).inflate(R.layout.loadingnetgold, this);
        loadingnetlayout = (LinearLayout) view.findViewById(R.id.loadingnetlayout);
        loading = (ImageView) view.findViewById(R.id.loadingnet);
        loadnetgold = (TextView) view.findViewById(R.id.loadnetgold);
        loadnetmemory = (TextView) view.findViewById(R.id.loadnetmemory);
    }

    public void initNetData(LoadingNetResult netResult, int type) {
        this.type = type;
        this.netResult = netResult;
        // Hides the previous figures until the new load finishes.
        loadingnetlayout.setVisibility(View.GONE);
        startAnimation();
        ((BaseCollectActivity) getContext()).excuteTask(new InitCashInfoTask());
    }

    /**
     * 初始化一些数据的任务
     */
    private class InitCashInfoTask extends BaseTask {

        @Override
        public void doTask() throws JHException {
            BalanceAndRateDto rateDto = new BalanceAndRateDto();
            rateDto.setTax(type);
            rateDto.setUserId(GoldMainActivity.userId);
            try {
                balanceAndRate = goldRequestServer.GetBalanceAndRate(rateDto);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is thrown without a cause, so fail gets no detail about what went
                // wrong.
                throw new JHException();
            }
        }

        @Override
        public void fail(String errorMessage) {
            stopAnimation();
            if (netResult != null) {
                netResult.fail();
            }
        }

        @Override
        public void success() {
            stopAnimation();
            loadingnetlayout.setVisibility(View.VISIBLE);
            // Success with a null result still shows the layout and passes null to the callback,
            // which must handle it.
            if (balanceAndRate != null) {
                showData();
            }
            if (netResult != null) {
                netResult.success(balanceAndRate);
            }
        }

        /**
         * The balance is shown in coins with grouping, and the thousands figure is whole when the
         * balance divides evenly and has three decimals otherwise. For example, a balance of 12000
         * shows 12,000 and 12, while 12345 shows 12,345 and 12.345.
         */
        private void showData() {
            long currentGold = balanceAndRate.getBalance();
            long remain = currentGold % momeyscale;

            EditUtil.goldFormat(balanceAndRate.getBalance() / momeyscale + "");
            DecimalFormat decimalFormatDivder = new DecimalFormat("###,###,###,###,###,###");
            DecimalFormat decimalFormatFloat = new DecimalFormat("###,###,###,###,###,###,##0.000");
            String moneyString;
            if (remain == 0) {
                moneyString = decimalFormatDivder.format(currentGold / momeyscale);
            } else {
                moneyString = "" + decimalFormatFloat.format(currentGold * 1.0 / 1000.0);
            }
            String currentGoldstr = decimalFormatDivder.format(currentGold);
            LogUtil.println("currentGold:" + currentGoldstr);
            LogUtil.println("moneyString:" + moneyString);
            loadnetmemory.setText(moneyString);
            loadnetgold.setText(currentGoldstr);

        }
    }

    /**
     * Callback for one load. Exactly one of the two methods is called per initNetData, after the
     * spinner stops.
     */
    public interface LoadingNetResult {
        void success(BalanceAndRate andRate);

        void fail();
    }

    private void initAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    private void startAnimation() {
        if (operatingAnim == null) {
            initAnimation();
        }
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(operatingAnim);
    }

    private void stopAnimation() {
        if (operatingAnim == null) {
            initAnimation();
        }
        loading.setVisibility(View.GONE);
        loading.clearAnimation();
    }
}
