/*
 * Shows the result of a payment and then sends the user back to a caller-named activity. It reads
 * three extras: a PayEndDTO under "paycode", the PayeeData under "backdata", and the name of the
 * return class under "backclass". A code of 0 shows the success panel and any other code shows the
 * failure panel. Both the return button and the back key lead to one exit path. That path launches
 * the return class with the result code and trade id, pops the ActivityManager stack, and finishes
 * this screen.
 */
package com.jh.paymentcomponent;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.model.PayEndDTO;
import com.jh.paymentcomponent.model.PayeeData;

import java.text.DecimalFormat;

public class PayEndActivity extends BaseCollectActivity {
    private String className;
    private PayeeData data;
    private DecimalFormat df;
    /**
     * Stays -1 when no DTO arrives, which sends the view to the failure branch.
     */
    int code = -1;
    private PayEndDTO dto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payend);
        ActivityManager.getInstance().pushActivity(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // These keys match the extras set by PaymentInfoConfirmActivity.goToEndActivity.
            dto = (PayEndDTO) intent.getSerializableExtra("paycode");
            data = (PayeeData) intent.getSerializableExtra("backdata");
            className = intent.getStringExtra("backclass");
        }
        if (data == null) {
        }
    }

    private void initView() {
        df = new DecimalFormat("#.##");
        findViewById(R.id.iv_retu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTaskClickReturnBtn();
            }
        });
        ImageView failIV = (ImageView) findViewById(R.id.iv_result_image_fail);
        ImageView successIV = (ImageView) findViewById(R.id.iv_result_image_success);
        TextView successTV = (TextView) findViewById(R.id.tv_result_text_success);
        TextView failTV = (TextView) findViewById(R.id.tv_result_text_fail);
        LinearLayout llfail = (LinearLayout) findViewById(R.id.ll_fail_remind);
        LinearLayout llsuccess = (LinearLayout) findViewById(R.id.ll_success_remind);
        TextView failCode = (TextView) findViewById(R.id.tv_fail_code);
        // The error-code line stays hidden even though its text is set in the failure branch.
        failCode.setVisibility(View.GONE);
        TextView successName = (TextView) findViewById(R.id.tv_success_payee_name);
        TextView successNumber = (TextView) findViewById(R.id.tv_success_paynumber);
        TextView successYuE = (TextView) findViewById(R.id.tv_success_yue);
        TextView failYuE = (TextView) findViewById(R.id.tv_fail_yue);
        TextView failMessage = (TextView) findViewById(R.id.tv_fail_message);
        TextView tv_fail_yue_rmb = (TextView) findViewById(R.id.tv_fail_yue_rmb);
        TextView tv_success_yue_rmb = (TextView) findViewById(R.id.tv_success_yue_rmb);
        TextView tv_success_paynumber_rmb = (TextView) findViewById(R.id.tv_success_paynumber_rmb);
        if (dto != null) {
            code = dto.getCode();
        }
        String sStr;
        // The code can only be 0 when a DTO was received, because it starts at -1, so dto is
        // non-null in this branch.
        if (code == 0) {
            ((TextView) findViewById(R.id.tv_title)).setText("付款成功");
            failIV.setVisibility(View.GONE);
            successIV.setVisibility(View.VISIBLE);
            successTV.setVisibility(View.VISIBLE);
            failTV.setVisibility(View.GONE);
            llfail.setVisibility(View.GONE);
            llsuccess.setVisibility(View.VISIBLE);
            successName.setText(data.getPayeeName());
            // Amounts are in gold coins and are also shown in yuan at 1000 coins per yuan, with at
            // most two decimals. For example, 1500 shows as 1.5 and 1234 shows as 1.23.
            sStr = df.format(data.getPayNumber() / 1000.0);
            successNumber.setText(data.getPayNumber() + " 金币");
            tv_success_paynumber_rmb.setText("￥" + sStr + " 元");
            sStr = df.format(dto.getData() / 1000.0);
            successYuE.setText(dto.getData() + " 金币");
            tv_success_yue_rmb.setText("￥" + sStr + " 元");
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("付款失败");
            failIV.setVisibility(View.VISIBLE);
            successIV.setVisibility(View.GONE);
            successTV.setVisibility(View.GONE);
            failTV.setVisibility(View.VISIBLE);
            llfail.setVisibility(View.VISIBLE);
            llsuccess.setVisibility(View.GONE);
            failCode.setText("错误代码:" + code);
            // When a DTO is present, the balance and the server's message are shown. Without one,
            // a generic server-error text replaces the message and the balance views are hidden.
            if (dto != null) {
                failYuE.setVisibility(View.VISIBLE);
                tv_fail_yue_rmb.setVisibility(View.VISIBLE);
                sStr = df.format(dto.getData() / 1000.0);
                failYuE.setText(dto.getData() + " 金币 ");
                tv_fail_yue_rmb.setText("￥" + sStr + " 元");
                failMessage.setText(dto.getMessage() + "\n");
            } else {
                failMessage.setText("由于服务器异常导致支付失败\n");
                failYuE.setVisibility(View.GONE);
                tv_fail_yue_rmb.setVisibility(View.GONE);
            }

        }

    }

    /**
     * A null or unknown class name makes the launch throw, and the error is only printed. The
     * stack is still popped and the screen still finishes. outTradeId is attached only when payee
     * data arrived, and CLEAR_TOP brings an existing instance of the target to the front.
     */
    private void doTaskClickReturnBtn() {
        try {
            Intent intent = new Intent();
            intent.setClassName(this, className);
            intent.putExtra("paycode", code);
            if (data != null) {
                intent.putExtra("outTradeId", data.getOutTradeId());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityManager.getInstance().popAllActivityExceptOne();
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key takes the same exit path as the return button. The event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doTaskClickReturnBtn();
        }
        return super.onKeyUp(keyCode, event);
    }

}
