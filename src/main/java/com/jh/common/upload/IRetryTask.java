/*
 * Wraps another BaseTask and runs it up to three times, waiting five seconds after each thrown
 * exception. Cancellation is shared in both directions with the wrapped task.
 */
package com.jh.common.upload;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

public abstract class IRetryTask extends BaseTask {
    protected BaseTask task;
    private int retryTimes = 3;
    private int retryInterval = 5000;

    public IRetryTask(BaseTask task) {
        this.task = task;
    }

    @Override
    public void doTask() throws JHException {
        // Every attempt uses up one try, whether it returned or threw; a normal return that did
        // not succeed is retried at once, with no wait.
        int retry = retryTimes;
        // 重试次数为0，或者已经成功标志，不再重试
        while (retry > 0 && !isSuccess() && !isCancel()) {
            try {
                task.doTask();
                if (task.isSuccess()) {
                    setSuccessFlag(true);
                }
                retry--;
            } catch (Exception e) {
                retry--;
                // After the third exception the task is marked failed and keeps the last exception
                // wrapped in a JHException.
                if (retry <= 0) {
                    // 没有重试次数则失败
                    this.setSuccessFlag(false);
                    this.setException(new JHException(e));
                } else {
                    // 有重试次数则休眠一段时间再重试
                    for (int i = 0; i< retryInterval/200 && !this.isCancel(); i++) {
                        try {
                            // The wait is 25 slices of 200 ms (5000 / 200), and cancel is checked
                            // between slices, so cancelling cuts the wait short within about 200
                            // ms.
                            Thread.sleep(200);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                }
            }
        }

        // Marks failure when the loop ends without cancel or inner success.
        if (!this.isCancel() && !task.isSuccess()) {
            this.setSuccessFlag(false);
        }
    }

    @Override
    public void cancelTask() {
        super.cancelTask();

        if (this.task != null) {
            // Passes the cancel to the wrapped task so an attempt already running can stop too.
            this.task.cancelTask();
        }
    }

    @Override
    public boolean isCancel() {
        // Cancelling either the wrapper or the wrapped task stops the retry loop.
        return super.isCancel() || task.isCancel();
    }
}
