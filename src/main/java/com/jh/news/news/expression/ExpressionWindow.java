/*
 * Assembles the expression keyboard from an ExpressionType tab bar and a ViewPager with one
 * prebuilt page per entry in map. Selecting a tab jumps the pager to the same index without
 * animation, and swiping to a page calls changeType so the tab bar follows. Tab i and page i must
 * therefore describe the same category. The delete and item callbacks go to the tab bar and to
 * every page.
 */
package com.jh.news.news.expression;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.news.R;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 表情键盘
 */

public class ExpressionWindow {


    /**
     * One entry per page: page 0 gets its Object[] as is, and later pages get element 0 cast to a
     * TreeMap of name to drawable id.
     */
    private ArrayList<Object[]> map;//表情数据箱子
    private ArrayList<View> pageViews;
    private ExpressionType expressionType;
    private View view;
    private Context context;
    private IItemSelected iItemSelected ;
    private IDel iDel ;
    private Object[] typTree ;
    private LayoutInflater inflater ;
    private ViewPager viewPager ;

    private void log(String s) {
    }

    public ExpressionWindow(Context context, View view , ArrayList<Object[]> map , Object[] type , IDel iDel, IItemSelected iItemSelected) {
        this.context = context ;
        this.view = view ;
        this.iDel = iDel ;
        this.iItemSelected = iItemSelected ;
        this.map = map ;
        this.typTree = type ;
        pageViews = new ArrayList<>() ;
        inflater = LayoutInflater.from(context);
        init();
    }

    private void init() {

        int size = map.size();
        // Built before viewPager is looked up, but its callback reads viewPager only when a tab is
        // tapped, after init has assigned it.
        expressionType = new ExpressionType(context, view ,typTree , iDel, new ExpressionType.ITypeSelected() {
            @Override
            public void typeSelected(String type, int index) {
                viewPager.setCurrentItem(index,false);
            }


        }) ;
        viewPager = (ViewPager) view.findViewById(R.id.expressionContent);

        for (int i = 0 ; i < size ; i++){
            // This local view shadows the field. Each page is inflated without a parent, and the
            // adapter attaches it to the pager later.
            View view = inflater.inflate(R.layout.expressiongroup , null) ;
            if(i == 0) {
                new ExpressionGroup(context, view, map.get(i), iDel, iItemSelected);
            }else{
                new ExpressionGroup(context, view, (TreeMap<String, Integer>) map.get(i)[0], iDel, iItemSelected);
            }
            pageViews.add(view);
        }

        setViewPager();

    }


    private void setViewPager(){

        // Pages are built once and kept in pageViews, so instantiateItem and destroyItem only
        // attach and detach the same view objects.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                log("onPageScrolled");
                // Asks the pager's parents not to take over the touch stream while a page is
                // moving.
                viewPager.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int i) {
                log("类别选中了 "  + "   onPageSelected " +i);
                expressionType.changeType(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                log("onPageScrollStateChanged" + i);
            }
        });
    }

    public interface IItemSelected{
        void itemSelected(SpannableString spannableString, int width) ;
    }

    public interface IDel{
        void del() ;
    }


}
