/*
 * Lets the user pick a withdrawal account before applying for cash. A background task loads the
 * user's accounts and splits them into bank and Alipay lists by whether the number looks like an
 * email or a phone number. It also moves the saved default account to the front. Two tabs,
 * switched by tapping a header or by a horizontal fling, show one list at a time. A footer holds
 * add and delete controls. Tapping a row selects it, or in delete mode asks to delete it. nextStep
 * copies the chosen account into the withdrawal request and opens ApplyCashActivity.
 */
package com.pelmedor.gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.gold.adapter.AcountAdapter;
import com.pelmedor.gold.dto.WithdrawAccountDTO;
import com.pelmedor.gold.dto.WithdrawDTO;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AcountSelectActivity extends BaseCollectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private ListView lv_acount;

    /**
     * Starts empty and is replaced by the full account list in InitAcountTask; accounts that look
     * like Alipay numbers are then moved out of it.
     */
    private List<WithdrawAccountDTO> bankInfos = new ArrayList<WithdrawAccountDTO>();

    private List<WithdrawAccountDTO> alipayInfos = new ArrayList<WithdrawAccountDTO>();

    private TextView tv_bank;

    private TextView tv_alipay;

    private TextView tv_delete;

    private TextView tv_add;

    private ImageView iv_bank_line;

    private ImageView iv_alipay_line;

    private RelativeLayout rl_reload;

    private AcountAdapter acntAdapter;

    private LinearLayout hasAcntAddBt;

    private LinearLayout deleteAcntBt;

    private LinearLayout noAcntAddBt;

    private View footerView;

    private boolean isBank = true;// 选择银行卡或支付宝

    /**
     * Both indexes are row positions. notifyListView resets them to 0 on every refresh, so the
     * first row counts as selected until the user taps another.
     */
    private int bankIndex = 0;// 选中项的索引

    private int alipayIndex = 0;// 选中项的索引

    /**
     * true means selection mode, false means delete mode, in which tapping a row asks to delete
     * it.
     */
    private boolean isCheck = true;

    private AlertDialog alert;

    private GoldService goldService = new GoldService();

    /**
     * Row chosen in delete mode. DeleteAcountTask reads it later, on the list of whichever tab was
     * current.
     */
    private int deleteIndex;

    private GestureDetector mGestureDetector;


    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            excuteDeleteTask();
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_number);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.select_acnt);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_alipay = (TextView) findViewById(R.id.tv_alipay);
        iv_bank_line = (ImageView) findViewById(R.id.iv_bank_line);
        iv_alipay_line = (ImageView) findViewById(R.id.iv_alipay_line);
        lv_acount = (ListView) findViewById(R.id.lv_acount);
        rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);

        tv_bank.setOnClickListener(this);
        tv_alipay.setOnClickListener(this);
        rl_reload.setOnClickListener(this);
        lv_acount.setOnItemClickListener(this);
        mGestureDetector = new GestureDetector(new GestureListener());
        // The adapter starts on the empty bankInfos list; real data arrives through notifyListView
        // once loading finishes.
        acntAdapter = new AcountAdapter(this, bankInfos);
        footerView = inflateEditView();// 尾部视图是整个添加、删除账号布局
        // The footer is added before setAdapter, which older Android ListView versions require.
        // Because the footer is itself a list row, onItemClick has to filter it out.
        lv_acount.addFooterView(footerView);
        lv_acount.setAdapter(acntAdapter);
        ViewUtil.showProgressView(this, R.string.loading);
        // The progress view shown above is dismissed by the task's success or fail callback.
        excuteTask(new InitAcountTask());
        lv_acount.setOnTouchListener(this);
    }
    
    /**
     * Refuses to go on while the current tab's list is empty; otherwise the stored index for that
     * tab picks the account.
     */
    public void nextStep(View view){
        if (isBank && bankInfos.size() == 0) {
            showToast(R.string.please_add_bank_acnt);
        } else if (!isBank && alipayInfos.size() == 0) {
            showToast(R.string.please_add_alipay_acnt);
        } else if (!isBank && alipayInfos.size() == 0) {
            showToast(R.string.please_add_alipay_acnt);
        } else {
            // The withdrawal request arrives in the launching intent's "applyDto" extra. It gets
            // the account name, bank and number, and is then forwarded with the tab kind.
            WithdrawDTO applyDto = (WithdrawDTO) getIntent().getSerializableExtra(
                    "applyDto");
            WithdrawAccountDTO dto;
            if (isBank) {
                dto = bankInfos.get(bankIndex);
            } else {
                dto = alipayInfos.get(alipayIndex);
            }
            applyDto.setAcntName(dto.getName());
            applyDto.setBank(dto.getBank());
            applyDto.setAcntNumber(dto.getNumber());
            Intent i = new Intent(this, ApplyCashActivity.class);
            i.putExtra("applyDto", applyDto);
            i.putExtra("isBank", isBank);
            startActivity(i);
        }
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (hasAcntAddBt == v || noAcntAddBt == v) {
            /* 跳转到添加帐号页面 */
            AddAcountActivity.startAddAcntView(this,isBank ? bankInfos:alipayInfos, isBank);
        } else if (deleteAcntBt == v) {
            // Toggles delete mode. In delete mode the adapter shows delete buttons, the label
            // switches to cancel, and the add button is greyed and disabled.
            isCheck = !isCheck;
            acntAdapter.showDeleteButton(isCheck);
            tv_delete.setText(isCheck ? getString(R.string.delete_account)
                    : getString(R.string.cancel_delete));
            Resources res = getResources();
            tv_add.setTextColor(isCheck ? res.getColor(R.color.blue)
                    : res.getColor(R.color.gray));
            hasAcntAddBt.setEnabled(isCheck ? true : false);

        } else if (tv_bank == v) {
            switchActView(true);
        } else if (tv_alipay == v) {
            switchActView(false);
        } else if (rl_reload == v) {
            // Retry after a failed load: hide the reload panel and run the load task again.
            showReLoadView(false);
            ViewUtil.showProgressView(this, R.string.loading);
            excuteTask(new InitAcountTask());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The account returned in the "acount" extra becomes the saved default and is put at
            // the head of the current tab's list. Because notifyListView then resets the index to
            // 0, the new account is the one selected.
            WithdrawAccountDTO bankInfo = (WithdrawAccountDTO) data
                    .getSerializableExtra("acount");
            SPUtil.getInstance(AcountSelectActivity.this).setAcountNumber(
                    bankInfo.getNumber());
            if (isBank) {
                bankInfos.add(0, bankInfo);
                notifyListView(bankInfos);
            } else {
                alipayInfos.add(0, bankInfo);
                notifyListView(alipayInfos);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the tab, refreshes the list with that tab's accounts, and shows the underline only
     * under the active tab.
     */
    private void switchActView(boolean isbank) {
        isBank = isbank;
        notifyListView(isBank ? bankInfos : alipayInfos);
        iv_bank_line.setVisibility(isBank ? View.VISIBLE : View.INVISIBLE);
        iv_alipay_line.setVisibility(isBank ? View.INVISIBLE : View.VISIBLE);
    }

    private void showReLoadView(boolean isShow) {
        // Shows either the reload panel or the list's parent container, never both.
        if (isShow) {
            rl_reload.setVisibility(View.VISIBLE);
            ((View) lv_acount.getParent()).setVisibility(View.GONE);
        } else {
            rl_reload.setVisibility(View.GONE);
            ((View) lv_acount.getParent()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Taps on the footer row are ignored.
        if (!view.equals(footerView)) {
            if (isCheck) {
                // The highlighted row and the stored index for the current tab are kept in step.
                acntAdapter.switchSelectedView(view);
                if (isBank) {
                    bankIndex = position;
                } else {
                    alipayIndex = position;
                }
            } else {
                deleteIndex = position;
                // The dialog is built once, on the first delete tap, and reused afterwards.
                if(alert == null)
                    alert = initAlert();
                alert.show();
            }
        }
    }

    private AlertDialog initAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so only Yes or No closes it. Yes runs the delete through
        // okListener; No has no listener and just dismisses it.
        builder.setMessage(R.string.are_you_sure_delete)
                .setCancelable(false)
                .setPositiveButton(R.string.str_yes, okListener)
                .setNegativeButton(R.string.str_no, null);
        return builder.create();
    }

    public void notifyListView(List<WithdrawAccountDTO> accountDTOs) {
        alipayIndex = 0;
        bankIndex = 0;
        boolean hasAcnt = (accountDTOs.size() != 0) ? true : false;
        // With no accounts left, the delete controls are hidden, so delete mode is left and the
        // add button re-enabled. For example, deleting the last bank account lands here and the
        // single add panel is shown.
        if (!hasAcnt) {
            isCheck = true;
            hasAcntAddBt.setEnabled(true);
            tv_add.setTextColor(getResources().getColor(R.color.blue));
        }
        View hasAcntView = (View) hasAcntAddBt.getParent();
        View noAcntView = (View) noAcntAddBt.getParent();
        hasAcntView.setVisibility(hasAcnt ? View.VISIBLE : View.GONE);
        noAcntView.setVisibility(!hasAcnt ? View.VISIBLE : View.GONE);
        acntAdapter.notifyData(accountDTOs, isBank);
    }

    /* 绘制尾部视图 */
    private View inflateEditView() {
        // The footer holds two panels: add plus delete, shown when accounts exist, and a single
        // add, shown when there are none. notifyListView toggles their parent views.
        View view = View.inflate(this, R.layout.acount_edit_acnt_view, null);
        hasAcntAddBt = (LinearLayout) view.findViewById(R.id.ll_add_number);
        deleteAcntBt = (LinearLayout) view.findViewById(R.id.ll_delete_number);
        noAcntAddBt = (LinearLayout) view.findViewById(R.id.ll_add_num_single);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        deleteAcntBt.setOnClickListener(this);
        hasAcntAddBt.setOnClickListener(this);
        noAcntAddBt.setOnClickListener(this);
        return view;
    }

    private class InitAcountTask extends BaseTask {

        private String actNum;

        @Override
        public void doTask() throws JHException {
            // Every account is loaded into bankInfos first. Any account whose number is an email
            // or a phone number is then moved to alipayInfos.
            bankInfos = goldService.getAcountList(GoldMainActivity.userId);
            actNum = SPUtil.getInstance(getContext()).getAcountNum();
            // Walking backwards means a removal never shifts rows not yet visited. For example,
            // with [card, email], i=1 moves the email and i=0 keeps the card. Moved accounts are
            // appended in reverse of their loaded order.
            for (int i = bankInfos.size() - 1; i >= 0; i--) {
                WithdrawAccountDTO account = bankInfos.get(i);
                String acnt = account.getNumber();
                if (EditUtil.isEmail(acnt) || EditUtil.isPhoneNum(acnt)) {
                    bankInfos.remove(account);
                    alipayInfos.add(account);
                }
            }
            matchDefaultAcnt(bankInfos);
            matchDefaultAcnt(alipayInfos);
        }

        /**
         * Moves the first account whose number equals actNum to the front. The break right after
         * changing the list stops the for-each loop before its iterator is used again, which would
         * otherwise throw ConcurrentModificationException.
         */
        private void matchDefaultAcnt(List<WithdrawAccountDTO> bankInfos) {
            for (WithdrawAccountDTO account : bankInfos) {
                if (account.getNumber().equals(actNum)) {
                    bankInfos.remove(account);
                    bankInfos.add(0, account);
                    break;
                }
            }
        }

        @Override
        public void fail(String errorMessage) {
            // A failed load swaps the list for the reload panel, whose click handler reruns this
            // task.
            showReLoadView(true);
            ViewUtil.dimissProgressView(AcountSelectActivity.this);
        }

        @Override
        public void success() {
            ViewUtil.dimissProgressView(AcountSelectActivity.this);
            // When a default number is saved, the opening tab follows its format: an email or
            // phone number opens the Alipay tab, anything else the bank tab. Without a default,
            // isBank keeps its current value.
            if (!TextUtils.isEmpty(actNum))
                isBank = !EditUtil.isEmail(actNum)
                        && !EditUtil.isPhoneNum(actNum);
            switchActView(isBank);
        }

    }

    protected void excuteDeleteTask() {
        ViewUtil.showProgressView(this, R.string.deleting);
        excuteTask(new DeleteAcountTask());
    }

    private class DeleteAcountTask extends BaseTask {
        private boolean isSuccess;

        private List<WithdrawAccountDTO> accounts;

        @Override
        public void doTask() throws JHException {
            // The list is captured here so that success removes the row from the same list the
            // server call used, even if the tab changes while the task runs.
            accounts = isBank ? bankInfos : alipayInfos;
            isSuccess = goldService.submitDeleteAcount(GoldMainActivity.userId, accounts
                    .get(deleteIndex).getNumber());

        }

        @Override
        public void fail(String errorMessage) {
            ViewUtil.dimissProgressView(AcountSelectActivity.this);
            showToast(R.string.delete_fails);
        }

        @Override
        public void success() {
            ViewUtil.dimissProgressView(AcountSelectActivity.this);
            // The row is removed locally only when the service reports success.
            if (isSuccess) {
                accounts.remove(deleteIndex);
                notifyListView(accounts);
            }
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Either event can be null, in which case the fling is not handled.
            if (e1 == null || e2 == null)
                return false;
            // A fling switches tabs when horizontal speed exceeds 100, horizontal travel exceeds
            // 100 pixels, and horizontal travel exceeds vertical travel. For example, dx 150, dy
            // 40, velocityX 500 toggles the tab. Returning false leaves the event unconsumed.
            if (Math.abs(velocityX) > 100
                    && Math.abs(e2.getRawY() - e1.getRawY()) < Math.abs(e2
                            .getRawX() - e1.getRawX())
                    && Math.abs(e2.getRawX() - e1.getRawX()) > 100) {
                isBank = !isBank;
                switchActView(isBank);
                return false;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so the list keeps handling scrolls and taps the
        // detector does not consume.
        return mGestureDetector.onTouchEvent(event);
    }
}
