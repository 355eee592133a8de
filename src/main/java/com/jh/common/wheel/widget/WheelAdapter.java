package com.jh.common.wheel.widget;

/**
 * 滚轮适配器的接口
 *
 */
public interface WheelAdapter {

	/**
	 * 获取数据长度
	 * @return 数据项数量
	 */
    int getItemsCount();
    
    /**
     * 文本形式项
     * @param index the item index
     * @return the wheel text adapter item text
     */
    String getItem(int index);

    /**
     * 项目的最大长度
     * @return 项的最大长度(字符数)
     */
    int getMaximumLength();
}
