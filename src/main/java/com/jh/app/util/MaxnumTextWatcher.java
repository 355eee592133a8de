/*
 * Caps the length of editable text. beforeTextChanged records the cursor position and the number
 * of characters about to be inserted. Then, if the text now exceeds maxnum, afterTextChanged shows
 * a toast and deletes that inserted range. The two callbacks share the public start and end
 * fields, so they rely on the platform calling them in that order for each edit.
 */
package com.jh.app.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * 监听最大字符个数<br>
 */
public class MaxnumTextWatcher implements TextWatcher{
    /** 所要限制的最大字符个数 */
    private int maxnum;
    
    /** 上下文 */
    private Context context;

    /** 变化前的光标位置与新增字符数 */
    public int start, end;
    
    /**
    *@param maxnum 所要限制的字符个数
    */
    public MaxnumTextWatcher(int maxnum, Context context){
        this.maxnum = maxnum;
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s){
        boolean nOverMaxLength = false;
        // Exactly maxnum characters is allowed; only a longer text triggers trimming.
        if(s.length() > maxnum){
            nOverMaxLength = true;
        }
        if(nOverMaxLength){
            BaseToast.getInstance(context, "最大只能输入" + maxnum + "字").show();
            // The whole insertion is removed, not just the excess: with maxnum 5, text "abcd",
            // cursor at 4 and "xyz" pasted, start is 4 and end is 3, length 7 exceeds 5, so range
            // 4 to 7 is deleted, leaving "abcd". The min clamp keeps the range inside the text.
            s.delete(start , Math.min(start + end, s.length()));
        }
        
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){
    	// getSelectionStart returns -1 when there is no selection, so it is clamped to 0.
    	this.start = Math.max(Selection.getSelectionStart(s), 0);
    	end = after;
    }

    /**
     * 获取最大字符数
     * 
     * @return 最大字符数
     */
    public int getMaxnum(){
        return maxnum;
    }

    /**
     * 设置最大字符数
     * 
     * @param maxnum
     *            最大字符数
     */
    public void setMaxnum(int maxnum){
        this.maxnum = maxnum;
    }
}
