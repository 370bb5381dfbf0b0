/*
 * Starts the A/B test SDK after NetTask has run, then listens for local login and logout
 * broadcasts so that experiment data follows the signed-in user. run builds a config from env and
 * two info providers and passes it to CytaVelAbTest.init. Only after that does it register the
 * receiver, because the receiver's callbacks call CytaVelAbTest.getInstance and so rely on init
 * having succeeded.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.startup.task.Task

import java.util.Collections

class AbTestTask(
    private val context: Context,
    private val isRelease: Boolean,
    private val env: String
) : Task() {

    /**
     * Non-null once registered, and the null check in run keeps a second run on the same instance
     * from registering another receiver.
     */
    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    override fun dependsOn(): MutableList<Class<out Task>> {
        return Collections.singletonList(NetTask::class.java)
    }

    override fun run() {
        try {
            val config = HelloABTestConfig().apply {
                setAppName("HelloPet")
                setEnv(env)
                setLocationInfo(AbTestLocationInfo())
                setUserInfo(AbTestUserInfo())
            }
            CytaVelAbTest.init(context, config)

            // If init throws, control jumps to the catch below and no receiver is registered.
            if (loginOrOutReceiver == null) {
                loginOrOutReceiver = LoginOrOutReceiver().apply {
                    setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                        override fun onLoginSuccess() {
                            CytaVelAbTest.getInstance().refreshAbTests()
                        }

                        override fun onLogoutSuccess() {
                            CytaVelAbTest.getInstance().setUserSplitKeyType()
                        }
                    })
                }
                with(IntentFilter()) {
                    addAction("com.cytavel.login.action")
                    addAction("com.cytavel.logout.action")
                    LocalBroadcastManager.getInstance(context)
                        .registerReceiver(loginOrOutReceiver!!, this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
