/*
 * Decorates another BaseTask: runs it, then calls the successAsync hook, or on JHException calls
 * failedAsync and rethrows. Both hooks are empty, for subclasses to override.
 */
package com.jh.app.executor;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

public class JHBaseTask extends BaseTask{
	
	private BaseTask task;
	
	public JHBaseTask(BaseTask task){
		this.task = task;
	}
	
	@Override
	public void doTask() throws JHException {
		try {
			task.doTask();
			successAsync();
		} catch (JHException e) {
			failedAsync(e);
			throw e;
		}
	}
	
	public void successAsync(){
		
	}

	public void failedAsync(Exception e){
		
	}

}
