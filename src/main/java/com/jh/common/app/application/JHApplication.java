/*
 * Sets up app-wide state when the process starts and collects device, error, user and location
 * data for upload. onCreate first gives AppSystem its context, then loads AddressConfig and then
 * ApprovalAddress, because the second builds on the first's APP address. It then registers the
 * update receiver and starts a three-thread executor. That executor runs three tasks: the one-time
 * device upload, the error upload and the fetch of collection frequencies. The frequency fetch,
 * once it succeeds, starts location listening, and each fix is saved to the local collection
 * database. Finally, user info built from the stored login session is queued for upload on the
 * shared ConcurrenceExcutor instance.
 */
package com.jh.common.app.application;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.collect.BehaviourAppInfoDTO;
import com.jh.common.collect.BehaviourEquipmentInfoDTO;
import com.jh.common.collect.BehaviourFrequencyDTO;
import com.jh.common.collect.BehaviourFrequencyDTONew;
import com.jh.common.collect.BehaviourLocationDTONew;
import com.jh.common.collect.BehaviourSessionDTO;
import com.jh.common.collect.BehaviourUserInfoDTO;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.CollectService;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.common.location.JHLocationService;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.update.AutoCheckUpdateTask;
import com.jh.common.update.UpdateNotify;
import com.jh.common.update.UpdateReceiver;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class JHApplication extends Application {

    /**
     * Defaults to true and is only read and written through its accessors here.
     */
    private boolean autoUpdate = true;
    /**
     * Created in onCreate, so checkUpdate relies on onCreate having run first.
     */
    private ConcurrenceExcutor excutor;

    /**
     * UpdateFlag starts at UnInit (-1) and UpdateResponse at null; nothing in this class changes
     * either one.
     */
    public static final int UnInit = -1;
    public static int UpdateFlag = UnInit;
    public static UpdateReponse UpdateResponse;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化应用
        AppSystem.getInstance().setContext(getApplicationContext());



        // Both init calls read asset files through AppSystem, so they come after setContext.
        AddressConfig.getInstance().init(this);
        // Must follow AddressConfig.init, because every URL built here starts with getAPPAddress.
        ApprovalAddress.getInstance().init(this);



        UpdateReceiver updateReceiver = UpdateReceiver.newInstance();
        // Registered on the application context, so it is tied to the process rather than to any
        // single screen.
        updateReceiver.registerReceiver(getApplicationContext());

        // 开启线程池
        excutor = new ConcurrenceExcutor(3);

        // 初始化设备信息并上传(只需上传一次)
        excutor.executeTaskIfNotExist(uploadDeviceInfo);
        // 检查并上传错误信息
        excutor.executeTaskIfNotExist(uploadError);
        // 获取收集间隔
        excutor.executeTaskIfNotExist(getCollectFreqTaskNew);
        // 初始化用户信息并上传
        BehaviourSessionDTO behaviourSessionDTO = initUserInfo();
        // With no stored user id, formatUserInfo returns null and uploadUserInfo returns at once.
        // This upload goes through ConcurrenceExcutor.getInstance(), not through the three-thread
        // executor made above.
        uploadUserInfo(formatUserInfo(behaviourSessionDTO));

    }

    // 获取采集间隔的任务
    private BaseTask getCollectFreqTask = new BaseTask() {

        // Posts an empty body to GetBehaviourFrequency on the BRC address and passes four values
        // to CollectConfig. Unlike the newer task, it does not start location listening. If
        // ContextDTO has no web client yet, the exception is printed and the task ends without
        // setting any frequency.
        @Override
        public void doTask() throws JHException {

            try {
                JHHttpClient client = ContextDTO.getWebClient();
                String result = client
                        .request(
                        		AddressConfig.getInstance().getBRCAddress()
                                        + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequency",
                                "");

                BehaviourFrequencyDTO dto = GsonUtil.parseMessage(result, BehaviourFrequencyDTO.class);
                CollectConfig.setCollectFrequnce(dto.getLocationFrequency(), dto.getLoginFrequency(),
                        dto.getInterfaceFrequency(), dto.getLocationHour());
            } catch (ContextDTO.UnInitiateException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The frequency task run from onCreate. It calls GetBehaviourFrequencyNew, stores three
     * frequencies and then starts location listening.
     */
    private BaseTask getCollectFreqTaskNew = new BaseTask() {

        @Override
        public void doTask() throws JHException {

            try {
                JHHttpClient client = ContextDTO.getWebClient();
                String result = client
                        .request(
                        		AddressConfig.getInstance().getBRCAddress()
                                        + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequencyNew",
                                "");

                BehaviourFrequencyDTONew dto = GsonUtil.parseMessage(result, BehaviourFrequencyDTONew.class);
                CollectConfig.setCollectFrequnceNew(dto.getLocationRecordTime(), dto.getLoginFrequency(),
                        dto.getInterfaceFrequency());
                // Placed after the frequencies are stored. If the request or the parse throws
                // first, location listening never starts in this process.
                registerListener();
            } catch (ContextDTO.UnInitiateException e) {
                e.printStackTrace();
            }

        }
    };
    private BaseTask uploadError=new BaseTask(){
        @Override
        public void doTask() throws JHException {
            // Leaves the checking and uploading of stored error records to DBCollectOperation.
            DBCollectOperation.getInstance(JHApplication.this).checkUploadForError();
        }
    };

    /**
     * Runs only while CollectConfig says the device has not been uploaded. A list saved by an
     * earlier failed attempt is resent as it is. Otherwise a new session of type 0 with equipment
     * and app info is built. The flag is set only after the upload returns without throwing.
     */
    private BaseTask uploadDeviceInfo = new BaseTask() {
        BehaviourSessionDTO session ;
        // A field rather than a local, so the catch block can save whatever list was built before
        // the failure.
        List<BehaviourSessionDTO> mLoginDOs;
        @Override
        public void doTask() throws JHException {
            try {
                String intanceId = CollectConfig.getInstanceId();

                if (!CollectConfig.hasUploadDevice()){
                    mLoginDOs = CollectConfig.getDeviceInfo();
                    if (mLoginDOs != null) {
                        CollectService.uploadDataForLogin(mLoginDOs);
                    } else {
                        BehaviourEquipmentInfoDTO equipmentInfo = getDeviceInfo(intanceId);
                        BehaviourAppInfoDTO appInfo = getAppInfo(intanceId);
                        // The current version code is saved before the upload, so it stays saved
                        // even if the upload then throws.
                        CollectConfig.savePreviousVersion(AppSystem.getInstance().getVersionCode());

                        BehaviourSessionDTO session = new BehaviourSessionDTO();
                        session.setEquipmentInfo(equipmentInfo);
                        session.setAppInfo(appInfo);
                        session.setSessionType(0);

                        mLoginDOs = new ArrayList<BehaviourSessionDTO>();
                        mLoginDOs.add(session);
                        CollectService.uploadDataForLogin(mLoginDOs);
                    }
                    // Reached only when uploadDataForLogin did not throw; after that, later starts
                    // skip the whole upload.
                    CollectConfig.setDeviceFlag();
                }

            } catch (JHException e) {
                // If the failure came before any list was built, nothing is saved and the flag
                // stays unset, so the next start builds a new session.
                if(mLoginDOs!=null){
                    CollectConfig.saveDeviceInfo(mLoginDOs);
                }
            }
        }

        // Combines Build values with HardwareInfo readings for this context; mainId is fixed at 0
        // and the record time comes from DateUtils.GetCreenDate(null).
        private BehaviourEquipmentInfoDTO getDeviceInfo(String intanceId) {
            HardwareInfo hardWare = new HardwareInfo(JHApplication.this);

            BehaviourEquipmentInfoDTO equipmentInfo = new BehaviourEquipmentInfoDTO();
            equipmentInfo.setEquipmentModels(Build.MODEL);
            equipmentInfo.setEquipmentOS("android");
            equipmentInfo.setEquipmentScreenResolution(hardWare.getScreenResolution());
            equipmentInfo.setEquipmentOSVersion(Build.VERSION.RELEASE);
            equipmentInfo.setEquipmentSer(hardWare.getDeviceId());
            equipmentInfo.setAppId(AppSystem.getInstance().getAppId());
            equipmentInfo.setRecodeTime(DateUtils.GetCreenDate(null));
            equipmentInfo.setMacAddress(hardWare.getMacAddress());
            equipmentInfo.setSessionId(intanceId);
            equipmentInfo.setMainId(0);
            return equipmentInfo;
        }
    };

    // 初始化用户信息
    private BehaviourSessionDTO initUserInfo() {

        // Wraps one user record in a session of type 0. The user id comes from the stored login
        // session, so it can be empty when nobody has logged in.
        BehaviourUserInfoDTO userInfo = new BehaviourUserInfoDTO();
        userInfo.setSessionId(CollectConfig.getInstanceId());
        userInfo.setUserId(getLastUserId());
        userInfo.setAppId(AppSystem.getInstance().getAppId());
        // "2" marks a logged-in user and "1" a user who is not logged in.
        userInfo.setUserType(SharedPreferencesUtil.getInstance().isLogin() ? "2" : "1");
        HardwareInfo hardWare = new HardwareInfo(getApplicationContext());
        userInfo.setNetType(hardWare.getNetType());
        userInfo.setIUAccount(ContextDTO.getUserName());
        BehaviourSessionDTO session = new BehaviourSessionDTO();
        session.setSessionType(0);
        session.setUserInfo(userInfo);
        return session;
    }

    /**
     * Returns "" when no session string is stored. Otherwise it parses the JSON, calls
     * getContextDTO on the result and then reads the id from ContextDTO's static getter rather
     * than from ri.
     */
    public String getLastUserId() {
        ContextDTO.ReturnInfo ri = null;
        String userId = "";
        String orignStr = SharedPreferencesUtil.getInstance().getSession();
        if (orignStr != null && !orignStr.equals("")) {
            ri = GsonUtil.parseMessage(orignStr, ContextDTO.ReturnInfo.class);
            ri.getContextDTO();
            userId = ContextDTO.getUserId();
        }
        return userId;
    }

    /**
     * Three outcomes: no user info gives an empty list, an empty user id gives null, and otherwise
     * a one-element list. uploadUserInfo skips both null and empty.
     */
    private List<BehaviourSessionDTO> formatUserInfo(BehaviourSessionDTO session) {
        BehaviourUserInfoDTO behaviourUserInfoDTO = session.getUserInfo();
        List<BehaviourSessionDTO> mLoginDOs = new ArrayList<BehaviourSessionDTO>();

        if (behaviourUserInfoDTO != null) {
            String userId = behaviourUserInfoDTO.getUserId();
            if (TextUtils.isEmpty(userId)) {
                // 如果userId为空，则不采集这条用户数据
                mLoginDOs = null;
            } else {
                mLoginDOs.add(session);
            }
        }
        return mLoginDOs;
    }

    /**
     * 上传用户信息
     */
    private void uploadUserInfo(final List<BehaviourSessionDTO> mLoginDOs) {

        // Covers both the null and the empty result that formatUserInfo can give.
        if (mLoginDOs == null || mLoginDOs.size() == 0) {
            return;
        }
        BaseTask uploadUserInfo = new BaseTask() {

            @Override
            public void doTask() throws JHException {
                CollectService.uploadDataForLogin(mLoginDOs);
            }

            @Override
            public void success() {
                super.success();
            }

        };
        // executeTaskIfNotExist on the shared instance, unlike the member executor used for the
        // other startup tasks.
        ConcurrenceExcutor.getInstance().executeTaskIfNotExist(uploadUserInfo);
    }

    private AutoCheckUpdateTask checkUpdateTask;

    /**
     * Builds one AutoCheckUpdateTask on first use and reuses it later. normalUpdate shows the
     * shared update notice only when hasUpdate is true.
     */
    private void checkUpdate() {
        if (checkUpdateTask == null) {
            checkUpdateTask = new AutoCheckUpdateTask(this) {

                @Override
                public void prepareTask(Void... params) {
                    super.prepareTask(params);
                }

                @Override
                public void normalUpdate() {
                    if (hasUpdate()) {
                        // 开启统一的消息通知中心方法
                        UpdateNotify.getInstance().notifyUpdateMessage(JHApplication.this, getUpdateinfo());
                    }
                }

                @Override
                public void fail(String errorMessage) {
                    super.fail(errorMessage);
                }

            };
        }
        // Uses the member executor from onCreate, which is null before onCreate runs.
        excutor.executeTaskIfNotExist(checkUpdateTask);
    }

    /**
     * Starts the location service once. Each fix is saved only while CollectConfig allows user
     * data collection, so turning collection off drops fixes without stopping the service.
     */
    private void registerListener() {
        // 启动定位
        JHLocationService.startLocationService(this, new LocationService.ISaveLocation() {

            @Override
            public void saveLocationInfo(LocationInfo location) {

                if (CollectConfig.isUserDataCollectionEnabled()) {
                    // 组装数据 调用对应DB 进行保存

                    BehaviourLocationDTONew locationInfo = new BehaviourLocationDTONew();

                    locationInfo.setLatitude(String.valueOf(location.getLatitude()));
                    locationInfo.setLongitude(String.valueOf(location.getLongitude()));
                    locationInfo.setLocalTime(location.getTime());
                    locationInfo.setProvider(String.valueOf(location.getProvider()));
                    locationInfo.setRange(location.getRange());
                    locationInfo.setSessionId(CollectConfig.getInstanceId());
                    locationInfo.setUserId(ContextDTO.getCurrentUserId());
                    locationInfo.setVelocity(location.getVelocity());
                    locationInfo.setAppId(AppSystem.getInstance().getAppId());
                    locationInfo.setAccountId(ILoginService.getIntance().getAccount());
                    locationInfo.setInstallSource(AppSystem.getInstance().getAppSource());
                    locationInfo.setAppVersion(AppSystem.getInstance().getVersionCode());
                    // Uses the first address when the list is non-empty; a null or empty list
                    // gives "".
                    locationInfo.setLocationInfoDescription(location.getAddresses() != null
                            && location.getAddresses().size() > 0 ? location.getAddresses().get(0) : "");
                    DBCollectOperation.getInstance(JHApplication.this).saveLocationInfo(locationInfo);
                }
            }
        });

    }

    /**
     * Static and built only from global state: login user id, app id, version and source, mainId 0
     * and the current time.
     */
    public static BehaviourAppInfoDTO getAppInfo(String intanceId) {
        // 获取app相关信息
        BehaviourAppInfoDTO appinfo = new BehaviourAppInfoDTO();
        appinfo.setUserId(ILoginService.getIntance().getLoginUserId());
        appinfo.setAppId(AppSystem.getInstance().getAppId());
        appinfo.setAppVersion(AppSystem.getInstance().getVersionCode());
        appinfo.setAppSource(AppSystem.getInstance().getAppSource());
        appinfo.setSessionId(intanceId);
        appinfo.setMainId(0);
        appinfo.setRecodeTime(DateUtils.GetCreenDate(null));
        return appinfo;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears what ImageLoader holds for this context when the system reports low memory.
        ImageLoader.getInstance(this).clearLoad();
    }

}
