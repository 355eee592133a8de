/*
 * Builds a horizontal row of menu buttons, one per main-menu item from MenuConfig, each weighted
 * equally and given a click handler by MenuBinder. Construction reloads the configuration and
 * inflates an icon-and-title view per item. Each view is tagged with its item, so setVisiableById
 * can find views by id later. The "discover" item is left out when the more menu has no groups.
 * getInstance caches one view per context through a weak reference.
 */
package com.jh.menu.view.linear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.test.R;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.menu.MenuConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainMenuView extends LinearLayout {

    private static WeakReference<MainMenuView> mainMenuView;
    List<JHMenuItem> items;
    private MenuBinder binder;
    private Context context;
    private View view;

    public MainMenuView(Context context) {
        super(context);
        init(context, null);
    }

    @SuppressLint("NewApi")
    public MainMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
        binder = MenuBinder.getInstance(context);

    }

    /**
     * A cached view is reused only while it is still reachable and was built for the very same
     * context object; otherwise a new view replaces it.
     */
    public static synchronized MainMenuView getInstance(Context context) {
        MainMenuView instance = mainMenuView == null ? null : mainMenuView.get();
        if (instance == null || instance.getContext() != context) {
            instance = new MainMenuView(context);
            mainMenuView = new WeakReference<MainMenuView>(instance);
        }

        return instance;

    }

    private void initSubMenu(Context context) {
        // Reparses the menu file through MenuConfig.init for every view built.
        initData();
        binder = MenuBinder.getInstance(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        for (int i = 0; i < items.size(); i++) {
            View childView = getItemView(items.get(i));
            childView.setTag(items.get(i));
            if (childView.getTag() != null) {
                String itemid = ((JHMenuItem) childView.getTag()).getId();
                if (itemid != null && !"".equals(itemid)) {
                    // When there are no more-menu groups, the "discover" button is skipped before
                    // it is added or bound.
                    if (itemid.equals("discover")) {
                        if (MenuConfig.getInstance().getMoreMenuItemList().size() == 0) {
                            //更多按钮不显示
                            continue;
                        }
                    }
                }
            }
            // Width MATCH_PARENT with weight 1 on every button splits the row evenly; with four
            // buttons, each takes a quarter.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            binder.setClickListener(childView, items.get(i));
            addView(childView, params1);
        }
    }

    protected View getItemView(JHMenuItem item) {
        // Reads the context field, so init must store it before initSubMenu runs.
        View childView = initView(context);
        ImageView image = (ImageView) childView.findViewById(R.id.but_image);
        TextView textView = (TextView) childView.findViewById(R.id.but_title);
        textView.setText(item.getName());
        String temicon = item.getIcon();
        // An "assets/" icon is loaded from the asset root by its last path segment only, so
        // "assets/icons/home.png" opens "home.png".
        if (temicon.startsWith("assets/")) {
            image.setImageDrawable(MoreMenuView.formAssert(getContext(), temicon.substring(temicon.lastIndexOf("/") + 1)));
        } else {
            // Otherwise the icon is a drawable name looked up in this app's package; getIdentifier
            // returns 0 when no drawable has that name.
            int resId = getResources().getIdentifier(item.getIcon(), "drawable", getPackageName());
            image.setImageResource(resId);
        }
        return childView;
    }

    private View initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout params passed to addView are the ones that apply.
        return layoutInflater.inflate(R.layout.mainmenutem, null);

    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public MainMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        initSubMenu(context);
        binder = MenuBinder.getInstance(context);
    }

    private void initData() {

        MenuConfig.getInstance().init(context);
        items = MenuConfig.getInstance().getMainMenuItemList();
    }

    public void setBinder(MenuBinder binder) {
        this.binder = binder;
    }

    /**
     * visiable takes View.VISIBLE, INVISIBLE or GONE; every child tagged with an item of that id
     * changes, and untagged children are skipped.
     */
    public void setVisiableById(int visiable, String id) {

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getTag() != null) {
                String itemid = ((JHMenuItem) v.getTag()).getId();
                if (itemid != null && !"".equals(itemid)) {
                    if (itemid.equals(id)) {
                        v.setVisibility(visiable);
                    }
                }
            }
        }
    }
}
