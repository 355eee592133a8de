/*
 * Builds a vertical, settings-style list of the more-menu groups from MenuConfig. Each group
 * becomes its own vertical block, and each item in it becomes an inflated row with an icon and a
 * marquee title, with a click handler from MenuBinder. Row backgrounds are chosen by position, so
 * each group reads as one framed box. formAssert is a shared helper, also used by MainMenuView,
 * that loads an asset image as a Drawable.
 */
package com.jh.menu.view.linear;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.common.test.R;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MarqueeTextView;
import com.jh.menu.MenuBinder;
import com.jh.menu.MenuConfig;
import com.jh.menu.MenuGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MoreMenuView extends LinearLayout {
    private ImageView icon;
    private MarqueeTextView title;
    private List<MenuGroup> moreMenu;
    private Context context;
    private MenuBinder binder;

    public MoreMenuView(Context context) {
        super(context);
        this.context = context;
        initMoreMenu(context);
        binder = MenuBinder.getInstance(context);
    }

    public MoreMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initMoreMenu(context);
        binder = MenuBinder.getInstance(context);
    }

    private void initMoreMenu(Context context) {
        initData();
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initData() {

        // Reparses the menu file, so lists obtained earlier from MenuConfig are replaced.
        MenuConfig.getInstance().init(context);
        moreMenu = MenuConfig.getInstance().getMoreMenuItemList();

    }

    private View initView() {
        // Fetched here because the constructors assign binder only after initMoreMenu returns, and
        // the rows below need it for their click listeners.
        binder = MenuBinder.getInstance(context);
        for (MenuGroup menuGroup : moreMenu) {
            List<JHMenuItem> items = menuGroup.getItems();
            LinearLayout linear = new LinearLayout(context);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1);
            // Margins are in pixels, giving 30 px above every group block.
            lp.setMargins(0, 30, 0, 0);
            linear.setLayoutParams(lp);
            linear.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < items.size(); i++) {
                LayoutInflater inf = LayoutInflater.from(context);
                boolean useChildLp = false;
                LayoutParams childlp = null;

                View view = inf.inflate(R.layout.more_menu_item, null);
                // Minimum row height is in pixels, not dp.
                view.setMinimumHeight(80);
                icon = (ImageView) view.findViewById(R.id.icon);
                title = (MarqueeTextView) view.findViewById(R.id.title);
                String temicon = items.get(i).getIcon();
                // Same icon rule as MainMenuView: "assets/" paths load the last path segment from
                // the asset root, and other values name a drawable.
                if (temicon.startsWith("assets/")) {
                    icon.setImageDrawable(formAssert(context, temicon.substring(temicon.lastIndexOf("/") + 1)));
                } else {
                    Resources resourses = getResources();
                    int resId = resourses.getIdentifier(items.get(i).getIcon(), "drawable", getPackageName());
                    icon.setImageResource(resId);
                }
                title.setText(items.get(i).getName());
                // Backgrounds follow position: a single item gets the full frame; otherwise the
                // first row gets the top, the last the bottom, and any between the middle frame.
                // Three items give top, middle, bottom; two give top, bottom.
                if (items.size() == 1) {
                    view.setBackgroundResource(R.drawable.setting_frame_all);
                }
                if (items.size() > 1 && i == 0) {
                    view.setBackgroundResource(R.drawable.setting_frame_up);
                }
                if (items.size() > 1 && i > 0 && i < items.size() - 1) {
                    view.setBackgroundResource(R.drawable.setting_frame_middle);
                    // Only middle rows get 7 dp of horizontal padding.
                    view.setPadding(CellphonePropertiesUtils.dp2Px(context, 7), 0,
                            CellphonePropertiesUtils.dp2Px(context, 7), 0);
                }
                if (items.size() > 1 && i > 0 && i == items.size() - 1) {
                    view.setBackgroundResource(R.drawable.setting_frame_down);
                }
                if (useChildLp) {
                    linear.addView(view, childlp);
                } else {
                    linear.addView(view);
                }
                // Each row is bound after it is added, with the listener for its own item.
                binder.setClickListener(view, items.get(i));
            }
            linear.setPadding(0, 0, 0, 0);
            addView(linear);
        }
        // Returns the icon view of the last row built, or null when no row was built.
        return icon;

    }

    /**
     * 在资产目录下读取图片
     *
     * @param name 资产目录下图片的文件名
     * @return 读取失败时为 null
     */
    public static Drawable formAssert(Context context, String name) {
        Drawable da = null;
        AssetManager asm = context.getAssets();
        InputStream is = null;
        try {
            is = asm.open(name);
            // Decodes with no source name, and the result may be null if the platform cannot
            // decode the stream as an image.
            da = Drawable.createFromStream(is, null);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // The stream is closed even when decoding fails; a failure to close is only logged,
            // and the drawable is still returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return da;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

}
