package com.pelmedor.gold.util;

import com.pelmedor.gold.dto.GoldTupleDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoldEarnItemsSort {
	
	/**
	 * 对赚取金币的列表进行重新排序
	 * @param data
	 */
	public static void reSortData(List<GoldTupleDTO> data){
		//M_Item5为赚取金币显示顺序
				Collections.sort(data, new Comparator<GoldTupleDTO>(){
					/*
					 * int compare(Object o1, Object o2) 返回一个基本类型的整型，
					 * 返回负数表示：o1 小于o2，
					 * 返回0 表示：o1和o2相等，
					 * 返回正数表示：o1大于o2。
					 */
					@Override
					public int compare(GoldTupleDTO tupleDTO1, GoldTupleDTO tupleDTO2) {
						// Sorts the list in place, ascending by getM_Item5(). Collections.sort is
						// stable, so items with equal values keep their current order.
						return tupleDTO1.getM_Item5()-tupleDTO2.getM_Item5();
					}
				});
	}

}
