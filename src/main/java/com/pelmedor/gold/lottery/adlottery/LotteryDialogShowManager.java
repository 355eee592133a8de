/*
 * Keeps a process-wide queue of ADLotteryDTO items behind a lazily created singleton.
 * insertADLotterys replaces the queue with a new list holding the given items, getNextADLottery
 * removes and returns the head, and clearADLotterys drops the whole queue.
 */
package com.pelmedor.gold.lottery.adlottery;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LotteryDialogShowManager
{
    private static LotteryDialogShowManager manager;
    private Context context;
    private List<ADLotteryDTO> data;
    private LotteryDialogShowManager(Context context)
    {
        this.context = context;
    }
    
    /**
     * Only the first caller's Context is kept; contexts passed in later calls are ignored.
     */
    public static LotteryDialogShowManager getInstance(Context context)
    {
        if (manager == null)
        {
            manager = new LotteryDialogShowManager(context);
        }
        return manager;
    }
    
    public void insertADLottery(ADLotteryDTO dto)
    {
        if (data == null)
        {
            data = new ArrayList<ADLotteryDTO>();
        }
    }
    
    /**
     * Returns null when the queue is empty, was never filled or has been cleared.
     */
    public ADLotteryDTO getNextADLottery()
    {
        if (data != null && data.size() > 0)
        {
            return data.remove(0);
        }
        return null;
    }
    
    /**
     * 记录多个好运来
     * @param loctterys 好运来列表数据
     */
    public void insertADLotterys(List<ADLotteryDTO> loctterys){
    	data = new ArrayList<ADLotteryDTO>();
    	data.addAll(loctterys);
    }
    public void clearADLotterys()
    {
        if (data != null)
        {
            data.clear();
            data = null;
        }
    }
}
