/*
 * Carries an upload failure as a JHException with an integer code; the constructors taking only an
 * Exception or a message leave the code at 0, and TASK_EXIST_ERROR (-1) is the one named code.
 */
package com.jh.common.upload;

import com.jh.exception.JHException;

public class UploadException extends JHException {

    private static final long serialVersionUID = 6838687450065334268L;
    private int code;
    
    public static int TASK_EXIST_ERROR = -1;
    
    public UploadException(Exception e){
        super(e);
    }
    
    public UploadException(int code){
        this.code = code;
    }
    
    public UploadException(int code, Exception e){
        super(e);
        this.code = code;
    }
    
    public UploadException(String error){
        super(error);
    }
    
    public int getCode() {
        return code;
    }
    
}
