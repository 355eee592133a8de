/*
 * An upload listener whose progress callbacks also name the source URL.
 */
package com.jh.common.upload;

public abstract class GlobalUploadListener implements UploadListener {
    public abstract void setUploadedSize(String srcUrl, float uploadedSize);

    public abstract void setUpAllSize(String srcUrl, float allSize);
}
