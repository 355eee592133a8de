/*
 * Data holder for the app ownership reply parsed by GsonUtil in GetOwerTypeTask. The capitalised
 * field names are what the JSON keys AppId, OwnerId and OwnerType bind to.
 */
package com.jh.common.org;

public class AppIdOwnerIdTypeDTO {

    private String AppId;
    private String OwnerId;
    /**
     * GetOwnerTask sends a different organization request for 0 than for any other value.
     */
    private int OwnerType;

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getOwnerId() {
        return OwnerId;
    }

    public void setOwnerId(String ownerId) {
        OwnerId = ownerId;
    }

    public int getOwnerType() {
        return OwnerType;
    }

    public void setOwnerType(int ownerType) {
        OwnerType = ownerType;
    }
}
