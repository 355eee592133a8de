/*
 * Screen that shows the organization owning the app. onCreate binds the views, at once shows any
 * organization JSON cached under the ORGINFO preference key, then runs GetOwnerTask. The task's
 * IGetOrgInfo callback either fills the detail panel through setData or swaps in the no_org_show
 * placeholder, which becomes a retry button only after a failure. showInfo and no_org_show are
 * kept mutually exclusive: setData shows the first, while fail and noContent show the second.
 */
package com.jh.common.org;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.test.R;
import com.jh.util.GsonUtil;
import com.jh.view.ImageUrlView;

public class GetOrgInfoActivity extends BaseCollectActivity{

    private View include_nav_button_return;
    private TextView include_nav_textview_title;

    private ImageUrlView icon;

    private SharedPreferences sharePrefer;

    private String loadMessage;

    private ImageView no_org_img;
    private TextView no_org_text;
    private View no_org_show;
    private View showInfo;

    private TextView org_name;
    private TextView org_phone;
    private TextView org_address;
    private TextView org_description;
    private TextView org_url;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orginfo_new);


        // getPreferences is scoped to this activity, so the ORGINFO entry read below lives in this
        // activity's own preference file.
        sharePrefer = this.getPreferences(Context.MODE_PRIVATE);
        // 设置上一步，Title和菜单//

        include_nav_button_return = findViewById(R.id.include_nav_button_return);
        include_nav_textview_title = (TextView) this.findViewById(R.id.include_nav_textview_title);

        icon = (ImageUrlView) findViewById(R.id.icon);
        // The bundled new_user_center image is shown at once and is also registered as the default
        // and failure image for later URL loads.
        icon.setImage(((BitmapDrawable)getResources().getDrawable(R.drawable.new_user_center)).getBitmap());
        icon.setDefaultResId(R.drawable.new_user_center);
        icon.setFailedResId(R.drawable.new_user_center);

        include_nav_button_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetOrgInfoActivity.this.finish();
            }
        });

        include_nav_textview_title.setText(R.string.orginfo);

        no_org_show = findViewById(R.id.no_org_show);
        showInfo = findViewById(R.id.showInfo);
        no_org_img = (ImageView) findViewById(R.id.no_org_img);
        no_org_text = (TextView) findViewById(R.id.no_org_text);
        org_name = (TextView) findViewById(R.id.org_name);
        org_phone = (TextView) findViewById(R.id.org_phone);
        org_address = (TextView) findViewById(R.id.org_address);
        org_description = (TextView) findViewById(R.id.org_description);
        org_url = (TextView) findViewById(R.id.org_url);

        TextView org_des_tv = (TextView) findViewById(R.id.org_des_tv);

        // Bold is faked on the paint rather than set through a typeface, for both the name and the
        // description heading.
        TextPaint tp = org_name.getPaint();
        tp.setFakeBoldText(true);
        org_des_tv.getPaint().setFakeBoldText(true);
        // 先从缓存获取数据//
        if (!TextUtils.isEmpty(sharePrefer.getString("ORGINFO",null))) {
            // If parsing yields null, setData does nothing and the views keep their layout
            // defaults until the network result arrives.
            OrgInfoDto orgDto = GsonUtil.parseMessage(sharePrefer.getString("ORGINFO",null), OrgInfoDto.class);
            setData(orgDto);
        }

        // 加载更新数据//
        excuteTask(new GetOwnerTask(GetOrgInfoActivity.this, callBack));


    }

    /**
     * Used as the placeholder's click handler after a failure; each click starts a fresh
     * GetOwnerTask with the same callback.
     */
    View.OnClickListener retryGet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            excuteTask(new GetOwnerTask(GetOrgInfoActivity.this, callBack));
        }
    };

    private IGetOrgInfo callBack = new IGetOrgInfo() {
        @Override
        public void success(OrgInfoDto data) {
            setData(data);
        }

        @Override
        public void fail() {

            // If the placeholder is already visible, from an earlier failure or an empty result,
            // it is left as it is, and only the loading indicator is hidden below.
            if (no_org_show.getVisibility() != View.VISIBLE) {

                no_org_show.setVisibility(View.VISIBLE);
                showInfo.setVisibility(View.GONE);
                no_org_img.setImageResource(R.drawable.news_empty);
                no_org_text.setText(R.string.get_fial_refresh_try);
                // From now on a tap on the placeholder retries the load.
                no_org_show.setOnClickListener(retryGet);
            }

            hideLoading();

        }

        @Override
        public void noContent() {

            if (no_org_show.getVisibility() != View.VISIBLE) {

                no_org_show.setVisibility(View.VISIBLE);
                showInfo.setVisibility(View.GONE);
                // Clearing the listener means an empty result offers no retry, unlike a failure.
                no_org_show.setOnClickListener(null);

            }

        }
    };


    /**
     * Null input is ignored; otherwise the detail panel is shown and each field is updated only
     * when its value is non-empty, so an empty field keeps the text from the cached data or the
     * layout.
     */
    private void setData(OrgInfoDto orgDto) {

        if (orgDto != null) {

            no_org_show.setVisibility(View.GONE);
            showInfo.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(orgDto.getAddress())){
                org_address.setText(orgDto.getAddress());
            }

            if (!TextUtils.isEmpty(orgDto.getCompanyPhone())){
                org_phone.setText(orgDto.getCompanyPhone());
            }

            if (!TextUtils.isEmpty(orgDto.getDescription())){
                org_description.setText(orgDto.getDescription());
            }

            if (!TextUtils.isEmpty(orgDto.getName())){
                org_name.setText(orgDto.getName());
            }

            if (!TextUtils.isEmpty(orgDto.getLogoUrl())){
                icon.setUrl(orgDto.getLogoUrl());
            }

            if (!TextUtils.isEmpty(orgDto.getHomePage())){
                org_url.setText(orgDto.getHomePage());
            }

        }

    }

}
