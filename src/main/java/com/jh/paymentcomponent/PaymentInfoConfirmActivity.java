/*
 * Confirmation screen that shows the payee, the amount and the payor comment, and submits the
 * payment on confirm. It checks the network first, then runs a PayTask with the received
 * PaymentData against the gold service's PayByPayeeId endpoint. The task's callback hides the
 * loading indicator and opens PayEndActivity with the result. A paying flag turns extra taps into
 * no-ops while a request is in flight.
 */
package com.jh.paymentcomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.manager.IPayEndCallBack;
import com.jh.paymentcomponent.model.PayEndDTO;
import com.jh.paymentcomponent.model.PayeeData;
import com.jh.paymentcomponent.model.PaymentData;
import com.jh.paymentcomponent.task.PayTask;

import java.text.DecimalFormat;

public class PaymentInfoConfirmActivity extends BaseCollectActivity {
    private PayeeData data;
    private Context context;
    private PaymentData payData;
    private DecimalFormat df;
    private boolean paying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_confirm);
        ActivityManager.getInstance().pushActivity(this);
        context = this;
        initData();
        initView();
    }

    private void initData() {
        // This empty request is kept only when there is no intent. Otherwise it is replaced by the
        // "payRequest" extra, even if that extra is null.
        payData = new PaymentData();
        Intent intent = getIntent();
        if (intent != null) {
            data = (PayeeData) intent.getSerializableExtra("payInfo");
            payData = (PaymentData) intent.getSerializableExtra("payRequest");
        }
        if (data == null) {
            BaseToastV.getInstance(context).showToastShort("收款用户信息不正确");
        }
    }


    /**
     * 视图初始化
     */
    private void initView() {
        df = new DecimalFormat("#.##");
        findViewById(R.id.iv_retu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("金币收银台");
        ((TextView) findViewById(R.id.payment_payee_name)).setText(data.getPayeeName());
        String str = df.format(data.getPayNumber() / 1000.0);
        ((TextView) findViewById(R.id.payment_paynumber)).setText(data.getPayNumber() + " 金币       ￥" + str + " 元");
        ((TextView) findViewById(R.id.payorcontent)).setText(data.getPayorInfoDefault());
        findViewById(R.id.payment_topay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the network check. It is cleared again when there is no
                // network, when an exception occurs, or when the callback fires. Since it is true
                // at each of those points, the toggles there always reset it to false.
                if (!paying) {
                    paying = !paying;
                    boolean result = NetworkUtils.isNetworkAvailable(context);
                    if (!result) {
                        paying = paying ? false : true;
                        BaseToastV.getInstance(context).showToastShort("请检查网络");
                    } else {
                        showLoading("正在付款");
                        try {
                            // The endpoint is the configured gold address with the service path
                            // appended.
                            PayTask task = new PayTask(payData, AddressConfig.getInstance()
                                    .getGoldAddress()
                                    + "Acme.AMP.FSP.SV.GoldPaySV.svc/PayByPayeeId");
                            task.setCallBack(new IPayEndCallBack() {
                                @Override
                                public void payEnd(PayEndDTO dto) {
                                    hideLoading();
                                    goToEndActivity(dto);
                                    // Resets the flag after goToEndActivity has already asked this
                                    // activity to finish.
                                    paying = !paying;
                                }
                            });
                            excuteTask(task);
                        } catch (Exception e) {
                            hideLoading();
                            paying = paying ? false : true;
                            e.printStackTrace();
                        }

                    }
                }


            }
        });
    }

    /**
     * Passes along the return class named in the payee data, the result DTO, and the payee data
     * itself. The activity then finishes so that back navigation skips this screen.
     */
    private void goToEndActivity(PayEndDTO dto) {
        String className = data.getPayEndsActivity();
        Intent intent = new Intent(this, PayEndActivity.class);
        intent.putExtra("backclass", className);
        intent.putExtra("paycode", dto);
        intent.putExtra("backdata", data);
        startActivity(intent);
        finish();
    }

}
