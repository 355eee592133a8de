/*
 * Screen that collects payee, payor, amount and trade-id fields, wraps them in a PayeeData, and
 * arms a PayButton with it. Pressing the pay button does nothing until the "set info" button has
 * built the data at least once.
 */
package com.jh.paymentcomponent;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.model.PayeeData;
import com.jh.paymentcomponent.view.PayButton;

import java.util.UUID;

public class PayActivity extends BaseCollectActivity {
	private CheckBox cb;
	private EditText name;
	private EditText id;
	private EditText number;
	private EditText payee;
	private EditText payor;
	private EditText outid;
	
	private  PayeeData data ; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_btn);
		ActivityManager.getInstance().pushActivity(this);
		cb = (CheckBox) findViewById(R.id.cb);
		name = (EditText) findViewById(R.id.name);
		id = (EditText) findViewById(R.id.id);
		number = (EditText) findViewById(R.id.number);
		payee = (EditText) findViewById(R.id.payee);
		payor = (EditText) findViewById(R.id.payor);
		outid = (EditText) findViewById(R.id.outid);
		
		// Fills the outer trade id field with a new random UUID each time it is tapped.
		findViewById(R.id.id_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UUID uuid = UUID.randomUUID();
				outid.setText(uuid.toString());
			}
		});
		final PayButton btn = (PayButton) findViewById(R.id.start_pay_bt);
		findViewById(R.id.setinfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int amount;
				try {
					// If the amount is not a whole number, the handler returns quietly and the pay
					// button keeps its earlier listener, or stays without one.
					amount = Integer.parseInt(PayActivity.this.number.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				// The first argument is the activity that PayEndActivity later returns to. An
				// empty ID field is sent as a fixed all-zero UUID string.
				data = new PayeeData(
						"com.jh.news.more.activity.SettingActivity",
						PayActivity.this.name.getText().toString(),
						PayActivity.this.id.getText().toString().equals("")
								? "00000000-0000-0000-0000-000000000000"
								: PayActivity.this.id.getText().toString(),
						amount,
						PayActivity.this.payee.getText().toString(),
						PayActivity.this.payor.getText().toString(),
						PayActivity.this.outid.getText().toString(), "http://www.baidu.com");
				System.err.println("--------activity:"+data.getPayEndsActivity());
				// Each "set info" tap replaces the button's listener, so a payment always uses the
				// most recently entered values.
				PayButton.OnClickPayBtnListener listener = btn.new OnClickPayBtnListener(data, PayActivity.this);
				btn.setOnClickListener(listener);
			}
		});
		

	}

}
