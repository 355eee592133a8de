package com.jh.common.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮转盘滚轮适配器接口
 *
 */
public interface WheelViewAdapter {
    
	/**
	 * 获取滚轮项目的数量
	 * @return the count of wheel items
	 */
    int getItemsCount();
    
    /**
     * 滚轮项目视图生成
     * 
     * 有以下几种:
     * 1. 一个新的自定义视图项。
     * 2. 允许在convertView中的覆盖项。
     * 3. 项目需要改变时，相同的view对象被重用，否则该函数将创建一个新的视图项
     * 
     * @param index the item index
     * @param convertView the wheel item convertView to use
     * @param parent the parent viewGroup
     * @return the wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 空时候项方法
     * 
     * 该函数是为padding项(没有可用的wheel项方法)。
     * 返回一个空项的目的是在有限的wheel项的情况下适应wheel。
     * 
     * @param convertView the reusable view to use
     * @param parent the parent viewGroup
     * @return the empty item view or null
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册一个wheel项目观察者
     * @param observer the wheel item data observer
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 退出注册转盘项目观察者
     * @param observer the wheel item data observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
