/*
 * Screen that offers two ways to recover a password, by phone or by mail, and opens the matching
 * activity for each. A back button or image button closes it. Because it extends
 * ILoginSuccessActivity, it also finishes itself when a login succeeds elsewhere.
 */
package com.jh.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jh.common.findpassword.PhoneFindPasswordActivityNew;
import com.jh.common.test.R;

public class FindPasswordActivity
        extends ILoginSuccessActivity

        implements View.OnClickListener {

    private Button backBt;
    private ImageButton imageBackButton;

    private Button findback_password_mail;
    private Button findback_password_phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findback_password);

        backBt = (Button) findViewById(R.id.searchpassword_return_button);
        backBt.setOnClickListener(this);

        imageBackButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
        imageBackButton.setOnClickListener(this);
        // The layout provides both back controls. When the text button is visible, it is kept only
        // if it has text; otherwise the image button replaces it. If the layout hides the text
        // button, neither control is changed.
        if (backBt.getVisibility() == View.VISIBLE) {
            if (backBt.getText().length() > 0) {
                backBt.setVisibility(View.VISIBLE);
                imageBackButton.setVisibility(View.GONE);
            } else {
                imageBackButton.setVisibility(View.VISIBLE);
                backBt.setVisibility(View.GONE);
            }
        }

        findback_password_phone = (Button) findViewById(R.id.findback_password_phone);
        findback_password_mail = (Button) findViewById(R.id.findback_password_mail);

        findback_password_phone.setOnClickListener(this);
        findback_password_mail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onCreate, so only the four
        // registered controls do anything.
        if (v == findback_password_phone) {
            Intent intent = new Intent();
            intent.setClass(FindPasswordActivity.this, PhoneFindPasswordActivityNew.class);
            startActivity(intent);

        } else if (findback_password_mail == v) {
            Intent intent = new Intent();
            intent.setClass(FindPasswordActivity.this, MailFindPasswordActivity.class);
            startActivity(intent);

        } else if (v == backBt || v == imageBackButton){
            finish();
        }
    }

}
