/*
 * Collects a bank name, holder name and account number to add an account, with two tabs that set
 * type to 0 or 3. nextStep checks the fields, builds an AddAccountDTO and runs the CashTaskManager
 * bind task behind a progress view. On success the new AccountDTO goes back to
 * AcountSelectActivityNew, either as result 403 when started from there or as a one-item list in a
 * new screen; the activity then finishes.
 */
package com.pelmedor.gold.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.gold.R;
import com.pelmedor.gold.util.ViewUtil;

import java.util.ArrayList;

/**
 * 绑定银行账号
 */
public class BundBankAccountActivity extends BaseCollectActivity implements View.OnClickListener {
    private EditText bankName;
    private EditText userName;
    private EditText bankNumber;
    private TextView personBank;
    private TextView comBank;
    private ImageView personLine;
    private ImageView comLine;
    private Context context;


    /**
     * Defaults to 0, so an account is sent with the personal type when neither tab is tapped.
     */
    private int type=0;//0个人,3企业

    /**
     * Set from the fromselect extra, which AcountSelectActivityNew passes as true when it starts
     * this screen for a result.
     */
    private boolean isFromSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bund_bank);
        context =this;

        ((TextView) findViewById(R.id.tv_title)).setText("添加账号");
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            isFromSelect = intent.getBooleanExtra("fromselect", false);
        }

    }

    private void initView() {
        bankName = (EditText) findViewById(R.id.bund_et_enter_gold_bankname);
        userName = (EditText) findViewById(R.id.bund_et_enter_gold_username);
        bankNumber = (EditText) findViewById(R.id.bund_et_enter_gold_number);
        personBank = (TextView) findViewById(R.id.bund_tv_person_bank);
        comBank = (TextView) findViewById(R.id.bund_tv_com_bank);
        personLine = (ImageView) findViewById(R.id.bund_iv_person_bank_line);
        comLine = (ImageView) findViewById(R.id.bund_iv_com_bank_line);
        personBank.setOnClickListener(this);
        comBank.setOnClickListener(this);
        BankAccountManager.getInstance().setNumberAddSpaceL2R(bankNumber, ' ', 4, null);
    }


    public void onBack(View v){
        this.finish();
    }

    /**
     * 页面跳转
     * 
     * @param view
     */
    public void nextStep(View view) {
        String uName=userName.getText().toString().trim();
        String bName=bankName.getText().toString().trim();
        // Spaces are removed before the length check, so 1234 5678 counts as 8 characters.
        String bNumber=bankNumber.getText().toString().replace(" ", "").trim();

        if(TextUtils.isEmpty(uName)||TextUtils.isEmpty(bName)||TextUtils.isEmpty(bNumber)){
            BaseToastV.getInstance(context).showToastShort("请您先完善账户信息");
            return;
        }else if(bNumber.length()<15||bNumber.length()>19){
            BaseToastV.getInstance(context).showToastShort("请输入15位到19位数字账号");
            return;
        }

        AddAccountDTO dto=new AddAccountDTO();
        dto.setAcntName(uName);
        dto.setBank(bName);
        dto.setAcntNumber(bNumber);
        dto.setType(type);

        ViewUtil.showProgressView(context,R.string.loading);

        CashTaskManager.getInstance(context).execBundAccountTask(
                CashTaskManager.getInstance(context).new BundBankAccountTask(dto, new CashTaskManager.IBundAccountCallBack() {
            @Override
            public void doTaskAddAccount(int code, AccountDTO accountDTO) {
                ViewUtil.dimissProgressView(BundBankAccountActivity.this);
                if (code ==0) {
                    BaseToastV.getInstance(context).showToastShort("添加账户成功");
                    // The select screen reads result 403 and the addaccount extra in
                    // onActivityResult.
                    if(isFromSelect){
                            Intent intent = new Intent();
                            intent.putExtra("addaccount", accountDTO);
                        setResult(403,intent);
                    }else{
                        // Otherwise a one-item AccountsListInfoDTO is sent as bankinfo, the extra
                        // AcountSelectActivityNew needs to build its list.
                        AccountsListInfoDTO listinfo = new AccountsListInfoDTO();
                        ArrayList<AccountDTO> info = new ArrayList<AccountDTO>();
                        info.add(accountDTO);
                        listinfo.setData(info);
                        Intent intent = new Intent(BundBankAccountActivity.this,AcountSelectActivityNew.class);
                            intent.putExtra("bankinfo", listinfo);
                        startActivity(intent);
                    }
                    // Finishes on success in both branches so the form is not left on the back
                    // stack; on failure the input stays for retry.
                    BundBankAccountActivity.this.finish();
                } else {
                    BaseToastV.getInstance(context).showToastShort("添加账户失败");
                }
            }
        }));

    }


    @Override
    public void onClick(View v) {
        // Only the underline of the chosen tab is visible, marking which type will be sent.
        if(personBank==v){
            type=0;
            personLine.setVisibility(View.VISIBLE);
            comLine.setVisibility(View.INVISIBLE);
        }else if(comBank==v){
            type=3;
            personLine.setVisibility(View.INVISIBLE);
            comLine.setVisibility(View.VISIBLE);
        }
    }

}
