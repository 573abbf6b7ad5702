/*
 * Asks getAdsData to load ad data as soon as the job is added to the queue, and on a successful
 * load queues AppCustomAdsTag and PrivacyPolicyTask in the background on the app's main job
 * manager. All the work happens in onAdded, so onRun has nothing left to do. A failed load queues
 * nothing.
 */
package com.elrotro.satussaverapp.advertise.job

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.elrotro.satussaverapp.Globle
import com.elrotro.satussaverapp.advertise.prototype.AdsResponse
import com.elrotro.satussaverapp.advertise.prototype.getAdsData

/**
 * Priority 100; the job needs a network connection and is persisted by the job queue.
 */
class AppAdsTask : Job(Params(100).apply { requireNetwork();persist() }) {

    override fun onRun() {



    }

    override fun onAdded() {
        getAdsData(object :AdsResponse{
            override fun onLoaded() {

                Globle.app.mainJobManager.addJobInBackground(AppCustomAdsTag())
                Globle.app.mainJobManager.addJobInBackground(PrivacyPolicyTask())


            }

            override fun onFailed() {

            }

        })
    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

}
