/*
 * Shows a form for transferring gold coins to another account. The user enters an amount in units
 * of 1000 coins and a payee account, and marks the payee as enterprise or personal. The balance
 * and fee rate come from the embedded LoadingNetGoldView through loadingNetResult, which stores
 * them in maxGold and rate. The text watchers and the next-step check both read those two fields.
 * Once the input passes validation, CodeCheckTask asks GoldService whether the user has a
 * transaction code, then opens either the code-entry screen or the code-setup screen with a
 * RotateTransDto built from the form. The hosting context must be a GoldMainActivity, because
 * tasks and toasts are routed through it by cast.
 */
package com.pelmedor.gold.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.util.GUID;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.TransCodeActivity;
import com.pelmedor.gold.TransSettingCodeActivity;
import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NewTextWatcher;

/**
 * 专项金账户转让界面
 */
public class GoldTransferView extends LinearLayout implements View.OnClickListener {
    private ImageView loading, deleteAcnt;
    private LinearLayout goldtranselayout, goldtranselayoutmpty;
    private Animation operatingAnim;
    private EditText tranmemory, transferusername;
    private LoadingNetGoldView transferloadingnet;
    private View view;
    private Button bt_next_step;
    private Context context;
    private TextView trans_yuan;
    private IGoldRequestServer goldService;
    private CheckBox enterprise, personal;
    private TextView tv_reduce, tv_fees;
    /**
     * Balance in coins from the last successful load. It stays 0 until loadingNetResult.success
     * receives a non-null result, so before that every amount of at least 1000 coins fails the
     * balance check.
     */
    private long maxGold = 0;

    /**
     * Fee as a fraction of the coin amount: fee = num * rate, and the total deducted is num + fee.
     * It stays 0.0 until the first successful load.
     */
    private double rate;
    private static final int momeyscale = 1000;

    public GoldTransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GoldTransferView(Context context) {
        this(context, null);
    }

    private void init() {
        goldService = new GoldService();
        // Inflating with this view as root attaches the layout directly to this LinearLayout, so
        // view.findViewById and findViewById search the same tree.
        view = LayoutInflater.from(context).inflate(R.layout.activity_gold_transfer, this);
        trans_yuan = (TextView) view.findViewById(R.id.trans_yuan);
        loading = (ImageView) view.findViewById(R.id.loading);
        deleteAcnt = (ImageView) view.findViewById(R.id.iv_delete_acnt);
        tranmemory = (EditText) view.findViewById(R.id.tranmemory);
        transferusername = (EditText) view.findViewById(R.id.et_trans_acnt);
        enterprise = (CheckBox) view.findViewById(R.id.goldtransfer_enterprise);
        personal = (CheckBox) view.findViewById(R.id.goldtransfer_personal);
        // tv_reduce shows the total that will be deducted (amount plus fee), and tv_fees shows the
        // fee alone; goldTextWacther keeps both in sync.
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        tv_fees = (TextView) findViewById(R.id.tv_fees);
        personal.setOnCheckedChangeListener(changeListener);
        enterprise.setOnCheckedChangeListener(changeListener);
        bt_next_step = (Button) view.findViewById(R.id.bt_next_step);
        transferloadingnet = (LoadingNetGoldView) view.findViewById(R.id.transferloadingnet);
        goldtranselayoutmpty = (LinearLayout) view.findViewById(R.id.goldtranselayoutmpty);
        goldtranselayout = (LinearLayout) view.findViewById(R.id.goldtranselayout);
        goldtranselayoutmpty.setOnClickListener(this);
        bt_next_step.setOnClickListener(this);
        deleteAcnt.setOnClickListener(this);
        // The listener is already attached, so this call runs changeListener: it clears the
        // account field, unchecks enterprise and sets the personal hint.
        personal.setChecked(true);
        tv_reduce.setText(EditUtil.textFormat(0L) + " 个");
        tv_fees.setText(EditUtil.textFormat(0L) + " 个");
        tranmemory.addTextChangedListener(goldTextWacther);
        transferusername.addTextChangedListener(acntWacther);
        tranmemory.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the total is checked against the balance to warn early. onClick
                // repeats the check, so this is only a hint.
                if (!hasFocus) {
                    String gold = tranmemory.getText().toString().trim();
                    if (!TextUtils.isEmpty(gold)) {
                        // The field holds thousands of coins, so an entry of 3 means 3000 coins.
                        int num = Integer.valueOf(gold) * 1000;
                        if (num * rate + num > maxGold) {
                            showToast(context.getString(R.string.your_balance_unenough));
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the clear icon while the account field has text and cuts input longer than 20
     * characters back to 20, moving the cursor to the end. The setText call re-enters this watcher
     * with exactly 20 characters, which then only shows the icon.
     */
    private NewTextWatcher acntWacther = new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s) {
            deleteAcnt.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(s)) {
                deleteAcnt.setVisibility(View.GONE);
            } else if (s.length() > 20) {
                showToast(context.getString(R.string.please_enter_20byte_num));
                transferusername.setText(s.subSequence(0, 20));
                transferusername.setSelection(transferusername.length());
            }
        }
    });


    /**
     * Recomputes the summary on every edit. For example, an entry of 5 with rate 0.01 gives num
     * 5000 and fees 50, so tv_reduce shows 5050 and tv_fees shows 50. An empty field resets all
     * three labels to zero.
     */
    private NewTextWatcher goldTextWacther = new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {

        public void onTextChanged(CharSequence s) {
            if (TextUtils.isEmpty(s)) {
                trans_yuan.setText(context.getString(R.string.str_he)
                        + "0" + context.getString(R.string.str_yuan));
                tv_reduce.setText(EditUtil.textFormat(0L) + " 个");
                tv_fees.setText(EditUtil.textFormat(0L) + " 个");
            } else {
                long num = Long.valueOf(s.toString()) * 1000;
                long fees = (long) (num * rate);
                tv_reduce.setText(EditUtil.textFormat(fees + num) + " 个");
                tv_fees.setText(EditUtil.textFormat(fees) + " 个");
                trans_yuan.setText(context.getString(R.string.str_he)
                        + EditUtil.goldFormat(s.toString())
                        + context.getString(R.string.str_yuan));
            }
        }

    });
    
    /*收款方类型切换（企业/个人）*/
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        // Keeps exactly one of the two boxes checked: checking one unchecks the other, and
        // unchecking one re-checks the other. CompoundButton fires only on a real state change, so
        // the nested setChecked calls stop after one round trip. For example, unchecking
        // enterprise checks personal, and personal's branch then sets enterprise to false, which
        // is already false. Every switch clears the account, because the hint and payee type
        // change.
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            transferusername.setText("");
            if (buttonView == enterprise) {
                if (isChecked) {
                    personal.setChecked(false);
                    transferusername.setHint(context.getString(R.string.enterpriset));
                }else {
                    personal.setChecked(true);
                }
            }
            if (personal == buttonView) {
                if (isChecked) {
                    enterprise.setChecked(false);
                    transferusername.setHint(context.getString(R.string.individualt));
                }else {
                    enterprise.setChecked(true);
                }
            }
        }
    };

    /**
     * Handles three views: next step validates and submits, the empty layout retries the balance
     * load, and the delete icon clears the account field.
     */
    public void onClick(View v) {
        String goldAmount = tranmemory.getText().toString();
        String acount = transferusername.getText().toString();
        if (v == bt_next_step) {
            String username = ILoginService.getIntance().getLoginUserName();
            // Blocks a transfer to the logged-in user's own account name.
            if (!TextUtils.isEmpty(username) && username.equals(acount)) {
                showToast(getContext().getString(R.string.input_anthor_account));
            } else if (TextUtils.isEmpty(goldAmount)) {
                showToast(getContext().getString(R.string.send_gold_can_not_null));
                tranmemory.requestFocus();
            } else {
                // Checks run in this order: at least one unit, enough balance including the fee,
                // then a non-empty payee. For example, an entry of 2 with rate 0.05 needs 2000 *
                // 0.05 + 2000 = 2100 coins in maxGold.
                int num = Integer.parseInt(goldAmount.trim()) * 1000;
                if (num < 1000) {
                    showToast("最少1000金币起");
                } else if (num * rate + num > maxGold) {
                    showToast(context.getString(R.string.your_balance_unenough));
                } else if (TextUtils.isEmpty(acount)) {
                    showToast(getContext().getString(R.string.user_name_can_not_null));
                    transferusername.requestFocus();
                } else {
                    // All inputs are locked while CodeCheckTask runs, so the values that
                    // startNewActivity reads later are the ones just validated. Both task
                    // callbacks unlock them.
                    startAnimation();
                    bt_next_step.setEnabled(false);
                    enterprise.setEnabled(false);
                    personal.setEnabled(false);
                    tranmemory.setEnabled(false);
                    transferusername.setEnabled(false);
                    ((GoldMainActivity) context).excuteTask(new CodeCheckTask());
                }
            }
        } else if (goldtranselayoutmpty == v) {
            // Retry after a failed load: shows the form again and reloads. Type 1 is forwarded by
            // LoadingNetGoldView as the request's tax value.
            goldtranselayout.setVisibility(View.VISIBLE);
            goldtranselayoutmpty.setVisibility(View.GONE);
            transferloadingnet.initNetData(loadingNetResult, 1);
        } else if (v == deleteAcnt) {
            transferusername.setText("");
        }
    }
    LoadingNetGoldView.LoadingNetResult loadingNetResult = new LoadingNetGoldView.LoadingNetResult() {

        @Override
        public void success(BalanceAndRate andRate) {
            // A null result keeps the previous balance and rate, but the inputs are still
            // re-enabled.
            if (andRate != null) {
                maxGold = andRate.getBalance();
                rate = andRate.getRate();
            }
            tranmemory.setEnabled(true);
            transferusername.setEnabled(true);
            bt_next_step.setEnabled(true);
        }

        @Override
        public void fail() {
            // On failure the form is hidden in favour of the empty layout, whose click starts a
            // new load.
            goldtranselayout.setVisibility(View.GONE);
            goldtranselayoutmpty.setVisibility(View.VISIBLE);
            showToast("网络数据获取失败");
        }
    };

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

    /**
     * Resets the form. The account is cleared explicitly, because checking personal fires the
     * listener only if personal was unchecked.
     */
    public void clearValue() {
        transferusername.setText("");
        tranmemory.setText("");
        personal.setChecked(true);
    }

    /**
     * Reloads the balance and rate with the same callback, updating maxGold and rate when the load
     * succeeds.
     */
    public void refreshGold() {
        transferloadingnet.initNetData(loadingNetResult, 1);
    }

    /**
     * 检查是否设置过交易密码的Task
     */
    private class CodeCheckTask extends BaseTask {
        /**
         * Result of the transaction-code query; doTask sets it and success reads it.
         */
        private boolean isHas;

        @Override
        public void doTask() throws JHException {
            try {
                isHas = goldService.isHasTransCode(GoldMainActivity.userId);
            } catch (Exception e) {
                e.printStackTrace();
                // Wrapping the failure in a JHException routes it to fail, which unlocks the form
                // and shows a network error.
                throw new JHException(e);
            }
        }

        @Override
        public void fail(String errorMessage) {
            stopAnimation();
            bt_next_step.setEnabled(true);
            enterprise.setEnabled(true);
            personal.setEnabled(true);
            tranmemory.setEnabled(true);
            transferusername.setEnabled(true);
            showToast(context.getString(R.string.net_work_request_error));
        }

        @Override
        public void success() {
            bt_next_step.setEnabled(true);
            enterprise.setEnabled(true);
            personal.setEnabled(true);
            tranmemory.setEnabled(true);
            transferusername.setEnabled(true);
            stopAnimation();
            // Users with a transaction code go to TransCodeActivity; otherwise they go to
            // TransSettingCodeActivity to set one.
            Class<?> cls = TransSettingCodeActivity.class;
            if (isHas) {
                cls = TransCodeActivity.class;
            }
            startNewActivity(cls);
        }

        /**
         * Builds the transfer request from the current field values, which were locked during the
         * task. The gold value is again the entry times 1000.
         */
        private void startNewActivity(Class<?> cls) {
            String goldAmount = tranmemory.getText().toString();
            RotateTransDto dto = new RotateTransDto();
            // Each request gets a fresh GUID as its id.
            dto.setId(GUID.getGUID());
            dto.setPayee(transferusername.getText().toString());
            dto.setGold(Integer.parseInt(goldAmount.trim()) * 1000);
            // Without a known user id, a random GUID is used in its place.
            if (!TextUtils.isEmpty(GoldMainActivity.userId)) {
                dto.setUserId(GoldMainActivity.userId);
            } else {
                dto.setUserId(GUID.getGUID());
            }
            // 企业收款
            if (enterprise.isChecked()) {
                dto.setPayeeType(1);
            }
            // 个人
            if (personal.isChecked()) {
                dto.setPayeeType(2);
            }
            Intent i = new Intent(context, cls);
            // The started screen receives the request under the key applyDto.
            i.putExtra("applyDto", dto);
            context.startActivity(i);
        }
    }

    /**
     * All messages go through GoldMainActivity.showToast, so this fails if the view is hosted in
     * any other context.
     */
    private void showToast(String text) {
        ((GoldMainActivity) context).showToast(text);
    }
}
