/*
 * Cashier entry screen. It takes a PayeeData from the "payInfo" extra and shows the payee and the
 * amount, then collects a payment password and a payor comment. When the password is long enough,
 * it fills a PaymentData with the MD5 of the password and the payee fields. Both objects are then
 * passed to PaymentInfoConfirmActivity. The pay button's colour tracks whether the trimmed
 * password length is between 6 and 16.
 */
package com.jh.paymentcomponent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.MaxnumTextWatcher;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.model.PayeeData;
import com.jh.paymentcomponent.model.PaymentData;

import java.text.DecimalFormat;

public class PaymentInfoActivity extends BaseCollectActivity {
    private PayeeData data;
    private Context context;
    private EditText payPwd;
    private EditText payorInfo;
    private Button btn;
    private PaymentData payData;
    private int unnormalColor = Color.GRAY;
    private int normalColor;
    private String pwdString;
    private DecimalFormat df;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment);
        ActivityManager.getInstance().pushActivity(this);
        // Assigned before initData, because the toast shown there needs this context.
        context = this;
        initData();
        // Finishes before any view is bound, because initView reads from data without null checks.
        if (data == null) {
            finish();
            return;
        }
        initView();
    }

    private void initData() {
        payData = new PaymentData();
        Intent intent = getIntent();
        if (intent != null) {
            data = (PayeeData) intent.getSerializableExtra("payInfo");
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
        payorInfo = (EditText) findViewById(R.id.payment_payor_info);
        payPwd = (EditText) findViewById(R.id.payment_paypwd);
        // The initial text is read here, but sendOrNot runs only after an edit, so the button's
        // starting grey comes from the setTextColor call below.
        pwdString = payPwd.getText().toString();
        payPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are trimmed before the length check that sets the
                // button colour.
                pwdString = s.toString().trim();
                sendOrNot();
            }
        });
        payorInfo.setText("" + data.getPayorInfoDefault());
        payorInfo.addTextChangedListener(new MaxnumTextWatcher(50, this));
        btn = (Button) findViewById(R.id.payment_topay);
        // Saves the layout's own text colour before greying the button, so sendOrNot can restore
        // it later.
        normalColor = btn.getCurrentTextColor();
        btn.setTextColor(unnormalColor);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception while building the request is printed, and the user stays on
                    // this screen.
                    if (initPwdInput()) {
                        // The edited comment must be stored in data before arrangePaymentData
                        // reads it back through getPayorInfoDefault.
                        data.setPayorInfoDefault(payorInfo.getText().toString());
                        arrangePaymentData();
                        Intent intent = new Intent(context, PaymentInfoConfirmActivity.class);
                        intent.putExtra("payInfo", data);
                        intent.putExtra("payRequest", payData);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    protected void sendOrNot() {
        // Only the colour changes; the button stays clickable. Valid lengths are 6 to 16
        // inclusive, so 5 characters give grey, 6 give the normal colour, and 17 give grey.
        if (pwdString.length() < 6 || pwdString.length() > 16) {
            btn.setTextColor(unnormalColor);
        } else {
            btn.setTextColor(normalColor);
        }
    }

    /**
     * 验证密码长度不少于6位
     */
    private boolean initPwdInput() {
        // Only a minimum of six characters of the raw, untrimmed text is enforced here. The
        // 16-character limit from sendOrNot affects only the button colour.
        if (TextUtils.isEmpty(payPwd.getText()) || payPwd.getText().toString().length() < 6) {
            BaseToastV.getInstance(this).showToastShort("请输入6-16位密码");
            return false;
        }
        return true;
    }

    /**
     * Copies the payee data into the request. Only the MD5 hash of the password is stored in the
     * request.
     */
    private void arrangePaymentData() throws Exception {
        payData.setAppId(AppSystem.getInstance().getAppId());
        payData.setGold(data.getPayNumber());
        payData.setOutTradeId(data.getOutTradeId());
        String password = Md5Util.toMD5(payPwd.getText().toString());
        payData.setPassword(password);
        payData.setPayeeComment(data.getPayeeInfo());
        payData.setPayeeId(data.getPayeeId());
        payData.setPayorComment(data.getPayorInfoDefault());
        payData.setNotifyUrl(data.getNotifyUrl());
    }
}
