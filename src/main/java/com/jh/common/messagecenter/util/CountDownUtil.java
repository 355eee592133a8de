/*
 * Process-wide countdown timer. startTime resets the elapsed count and starts a worker thread that
 * ticks once a second. When the count reaches TimeOut seconds, the worker posts message 0 to a
 * main-looper Handler, which calls the registered TimeOutCallBack on the main thread. stopTime
 * clears the running flag and interrupts the worker; the interrupt breaks its sleep with an
 * exception, which posts message 1.
 */
package com.jh.common.messagecenter.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jh.util.LogUtil;

public class CountDownUtil {

	private static CountDownUtil countDownUtil = null;
	//超时时间
	private int  TimeOut =15;
	// 计时线程是否存活
    private boolean isAlive;
    // 累计时间
    private int creentime;
    // 计时线程
    private CountDownThread  countDownThread;
    //超时回调
    private TimeOutCallBack outCallBack;
    
    private CountDownUtil() {
    }
    
    /**
	 * 获取计时器实例
	 * 
	 * @return CountDownUtil
	 */
	public static CountDownUtil getInstance() {
		// Created lazily on the first call; later calls share the same counter, flag and callback.
		if (countDownUtil == null) {
			countDownUtil = new CountDownUtil();
		}
		return countDownUtil;
	}
    
    /*---------------------------------------------------------------------------
	 * Function Explain：在主线程处理计时线程发来的消息，超时时进行回调
	 * ----------------------------------------------------------------------------
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0||msg.what==1){
            	String  message=msg.what==0?"连接服务器超时":"程序内部错误";
                // Only message 0, the timeout, reaches the callback; message 1 is dropped, and
                // nothing happens when no callback is set.
                if(outCallBack!=null && msg.what==0){
					 outCallBack.TimeOutCall(message);
				}
            }
        };
    };
	
    /*---------------------------------------------------------------------------
 	 * Function Explain：用于多长时间进入超时回调
 	 * Input Params：int time (单位为秒)
 	 * ----------------------------------------------------------------------------
      */
	public void setTimeOut(int TimeOut){
	    this.TimeOut=TimeOut;	
	}
    /*---------------------------------------------------------------------------
 	 * Function Explain：启动计时器
 	 * ----------------------------------------------------------------------------
      */
	public void startTime(){
		 // Resetting creentime makes each start count again from zero.
		 creentime=0;
		 isAlive = true;
		 countDownThread = new CountDownThread();
		 countDownThread.start();
	}
    /*---------------------------------------------------------------------------
 	 * Function Explain：超时回调设置
 	 * Input Params：TimeOutCallBack callBack
 	 * ----------------------------------------------------------------------------
      */
	public void setTimeOutCallBack(TimeOutCallBack callBack){
		 outCallBack = callBack;
	}
    /*---------------------------------------------------------------------------
 	 * Function Explain：停止计时
 	 * ----------------------------------------------------------------------------
      */
	public void stopTime(){
		isAlive = false;
		if(countDownThread!=null && countDownThread.isAlive()){
			countDownThread.interrupt();
		}
	}
    /*---------------------------------------------------------------------------
 	 * Function Explain：查询当前计时器是否处于工作状态
 	 * ----------------------------------------------------------------------------
      */
	public boolean isAlive(){
		// Reports whether the worker thread is alive, not the isAlive field, so it stays true
		// through the worker's last one-second sleep.
		if(countDownThread!=null){
			return countDownThread.isAlive(); 
		}else{
			return false;
		}
		
	}
	/**
     * 接口＞第三方继承实现（处理超时消息）
     */
    public interface TimeOutCallBack {
        /**
         * 超时回调
         */
        void TimeOutCall(String message);
    }
	
	
	class CountDownThread extends Thread{
		
		@Override
		public void run() {
			try {
				while(isAlive){
					LogUtil.println(creentime+":"+TimeOut);
					// Example: with TimeOut 15 the loop increments on 15 passes, then on the 16th
					// pass, about 15 seconds after start, sends message 0 and clears isAlive, so
					// the loop exits after one more sleep.
					if(creentime >= TimeOut){
						isAlive = false;
						handler.sendEmptyMessage(0);
					}else{
						creentime+=1;
					}
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				// Any exception, including the InterruptedException raised when stopTime
				// interrupts the sleep, posts message 1.
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	
}
