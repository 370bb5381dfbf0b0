package com.cytavel.userbundle.remote;

import com.cytavel.advertbundle.splash.worker.AdvertDownloadWorker;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.user.service.IUserLoadAdvertService;

/**
 * Told by the portal when start-up is done: the app shows no start advert, so it records
 * that the start finished and has the adverts downloaded in the background.
 */
public class LoadAdvertServiceImpl implements IUserLoadAdvertService {
    @Override
    public void afterLoadAdvert() {
        HiUBT.getInstance().track(new BasePointUbtEvent("usr_after_load_advert", "usr"));
        // the adverts of the next start are fetched in the background
        AdvertDownloadWorker.enqueue();
    }
}
