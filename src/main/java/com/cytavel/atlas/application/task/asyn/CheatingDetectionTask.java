/*
 * Starts cheating detection after UbtTask and records its virtual-environment, emulator and
 * mock-location results to tracking only once the user has agreed to the privacy terms. Recording
 * happens at once if agreement already exists. A listener also records again on any later
 * agreement event, on an RxJava io thread.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.application.App;
import com.cytavel.atlas.application.AppComponent;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.ubt.CheatDetectUbtHelper;
import com.cytavel.cheatdetection.CheatingDetection;
import com.cytavel.cheatdetection.mocklocation.MockLocationDetectListener;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CheatingDetectionTask extends Task {
    /**
     * The trailing comma makes the log lines read "CheatingDetectionTask,begin" and
     * "CheatingDetectionTask,end".
     */
    static final String TAG = "CheatingDetectionTask,";
    private AppComponent mAppComponent;

    public CheatingDetectionTask(AppComponent appComponent) {
        mAppComponent = appComponent;
    }


    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(UbtTask.class);
        return list;
    }

    private void initCheatingDetect() {
        //如果用户已经同意协议，检测结果记录至ubt
        if (mAppComponent.hasAgreedPrivacy()) {
            logCheatingUbts();
        }
        //监听协议同意状态
        ActionBusProcesser.getInstance().register(new IActionBusSubjecter() {
            @Override
            public void onLogoutChanged(boolean logout) {

            }

            @Override
            public void onAgreementChanged(boolean agree) {
                if (agree) {
                    // Logging is moved off the event caller's thread onto the io scheduler.
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            logCheatingUbts();
                        }
                    });
                }
            }
        });
    }

    private void logCheatingUbts() {
        // Any exception is printed and swallowed, so a detection failure cannot break startup or
        // the agreement callback.
        try {
            //记录是否虚拟化环境检测结果
            CheatingDetection cheatingDetection = CheatingDetection.getInstance();
            CheatDetectUbtHelper.recordVirtualDetect(App.getAppContext(), cheatingDetection.getVirtualDetectResult());
            //记录是否模拟器环境检测结果
            CheatDetectUbtHelper.recordEmulatorDetect(App.getAppContext(), cheatingDetection.getEmulatorDetectResult());

            //记录模拟定位环境检测结果
            if (CheatingDetection.getInstance().isMockLocationDetected()) {
                CheatDetectUbtHelper.recordMockLocationDetect(App.getAppContext());
            } else {
                CheatingDetection.getInstance().setMockLocationDetectListener(new MockLocationDetectListener() {
                    @Override
                    public void onMockLocationDetected() {
                        // Detection is stopped as soon as it fires, so the listener records the
                        // mock location once.
                        CheatingDetection.getInstance().stopMockLocationDetect();
                        CheatDetectUbtHelper.recordMockLocationDetect(App.getAppContext());
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        StartupLog.i(TAG + "begin");
        // Init must come before initCheatingDetect, because logCheatingUbts reads results from the
        // CheatingDetection singleton.
        CheatingDetection.init(mContext);
        initCheatingDetect();
        StartupLog.i(TAG + "end");
    }
}
