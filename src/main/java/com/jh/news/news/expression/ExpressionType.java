/*
 * Draws the row of expression category tabs: a delete button and a GridView with one column per
 * category inside a horizontal scroll view. The constructor takes parallel lists of category names
 * and icon ids, sizes the views from the screen width and sets the adapter. currentIndex marks the
 * highlighted tab. Tapping a tab reports its name and index through ITypeSelected, while
 * changeType lets the caller move the highlight and scroll it into view when the page changes
 * elsewhere.
 */
package com.jh.news.news.expression;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.news.R;

import java.util.ArrayList;

/**
 * 表情类型选择
 */

public class ExpressionType {

    private HorizontalScrollView horizontalScrollView ;
    /**
     * Index of the highlighted tab; getView compares each position against it.
     */
    private int currentIndex = 0 ;
    private Context context ;
    private View view ;
    private GridView typeView ;
    private int focused_pic = R.color.favourite_black_slight ;
    /**
     * Passing resource 0 to setBackgroundResource removes the background, so unselected tabs show
     * none.
     */
    private int normal_pic = 0;
    private ImageView delView ;
    private int typeItem_W = 0 ;
    /**
     * Number of tabs visible at once. The screen is split into typeNum + 1 slots, and the extra
     * slot holds the delete button.
     */
    private int typeNum = 3 ;
    private ArrayList<String> expressionType ;
    private ArrayList<Integer> expressionId ;
    private ExpressionTypeAdp adp ;
    private ExpressionWindow.IDel iDel ;
    private ITypeSelected iTypeSelected ;

    private void log(String s) {
    }
    public ExpressionType(Context context, View view, Object[] map, ExpressionWindow.IDel iDel, ITypeSelected iTypeSelected) {
        this.context = context ;
        this.view = view ;
        this.iDel = iDel ;
        this.iTypeSelected = iTypeSelected ;
        expressionId = new ArrayList<>() ;
        expressionType = new ArrayList<>() ;
        // map[0] must be an ArrayList<String> of category names and map[1] an ArrayList<Integer>
        // of drawable ids, in the same order.
        expressionType = (ArrayList<String>) map[0] ;
        expressionId = (ArrayList<Integer>) map[1] ;
        init();
    }

    private void init() {

        CellphonePropertiesUtils.Screen screen = CellphonePropertiesUtils.getScreenPix(context);
        log("屏幕 "+screen.heightPixels+": "+screen.widthPixels);
        // Example: a screen 1080 pixels wide gives 1080 / 4 = 270 pixels per slot.
        typeItem_W =  screen.widthPixels /(typeNum + 1 );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(typeItem_W, ViewGroup.LayoutParams.MATCH_PARENT) ;
        log("init() " + expressionId.size());
        delView = (ImageView)view.findViewById(R.id.expressionType_del);
        delView.setLayoutParams(params) ;
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("jpc" + ExpressionType.class.getSimpleName() , "iDel " + iDel);
                if(iDel != null){
                    iDel.del();
                }
            }
        });
        currentIndex = 0 ;
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.expressionType_HS);
        typeView = (GridView) view.findViewById(R.id.expressionType_type);
        // The grid is one slot wide per category, so five categories make a 1350-pixel grid for
        // the horizontal scroll view to move across.
        params = new LinearLayout.LayoutParams(params.width * (expressionId.size()),ViewGroup.LayoutParams.WRAP_CONTENT);
        typeView.setLayoutParams(params);
        typeView.setNumColumns(expressionId.size());
        adp = new ExpressionTypeAdp();
        typeView.setAdapter(adp);
    }

    /**
     * 页面切换 选中了 切换到当前屏幕
     * @param index
     */
    public void changeType(int index){

        typeView.getChildAt(index);
        // Scrolls only when the tab lies outside the visible window of typeNum slots. Example with
        // 270-pixel slots and scrollX 0: the window spans 0 to 810, so index 3 (810 to 1080) ends
        // past it and the view scrolls to 810, while index 2 needs no scroll.
        int showStart = horizontalScrollView.getScrollX() ;
        int showEnd = showStart + typeNum * typeItem_W ;
        if( typeItem_W * index < showStart || (index+1) * typeItem_W > showEnd ){
            horizontalScrollView.smoothScrollTo(typeItem_W*index, 0);
        }
        currentIndex = index ;

        // Rebinding redraws every tab so each background follows the new currentIndex.
        adp.notifyDataSetChanged();
    }

    interface ITypeSelected{
        void typeSelected(String type ,int index) ;
    }
    
    /**
     *表情类型
     */
    class ExpressionTypeAdp extends BaseAdapter{

        @Override
        public int getCount() {
            return expressionId.size();
        }

        @Override
        public Object getItem(int i) {
            return expressionId.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int index, View view, ViewGroup viewGroup) {
            HolderView holderView ;
            if(view == null){
                holderView = new HolderView() ;
                view = LayoutInflater.from(context).inflate(R.layout.expressiontype_item, null);
                holderView.imageView = (ImageView)view.findViewById(R.id.expressiontype_item_imageview) ;
                view.setTag(holderView);
            }else{
                holderView = (HolderView)view.getTag();
            }
            holderView.imageView.setImageResource(expressionId.get(index));

            if(index == currentIndex){
                view.setBackgroundResource(focused_pic);
            }else{
                view.setBackgroundResource(normal_pic);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(iTypeSelected != null){
                        // The highlight moves only when a listener is set; with none, a tap does
                        // nothing.
                        iTypeSelected.typeSelected(expressionType.get(index),index);
                        currentIndex = index ;
                        notifyDataSetChanged();
                    }
                }
            });
            return view;
        }

        class HolderView{
            ImageView imageView ;
        }

    }

}
