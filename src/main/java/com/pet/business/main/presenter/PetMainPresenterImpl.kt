/*
 * Drives the home page's startup permission flow and reports each outcome to every
 * IHomepagePermissionService in the list HelloRouter.b returns. start() picks one of three paths.
 * With a cached user it sends a combined location and phone-state request. If fine location is
 * already held or the guide dialog was accepted before, it sends a location-only request.
 * Otherwise it shows an explanatory dialog whose buttons lead to that request or to a denial
 * dispatch. As an IAccountService observer it also asks for phone state after a login, and because
 * registration happens in the constructor the owner must call unregisterAccountObserver to detach
 * it.
 */
package com.pet.business.main.presenter

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.pet.business.permission.AppNecessaryPermissionDelegateV2
import com.pet.business.utils.isLocationDialogShown
import com.pet.business.utils.setLocationDialogShown
import com.yanzhenjie.permission.AndPermission

class PetMainPresenterImpl(context: Context) : IAccountService.Observer, PetMainPagePresenter {

    /**
     * Mutable, but permissionDelegate captures this value when first used, so reassigning context
     * later does not reach the delegate.
     */
    var context: Context = context
    private val permissionDelegate by lazy {
        AppNecessaryPermissionDelegateV2(this.context)
    }
    /**
     * The first element of HelloRouter.b's list, or null when that list is null or empty; every
     * use goes through ?., so with no service the presenter just receives no login callbacks.
     */
    private val service: IAccountService? by lazy {
        HelloRouter.b(IAccountService::class.java)?.firstOrNull()
    }
    private var isFirstLaunch: Boolean = true
    private var hasLoggedIn: Boolean = false
    private var isLoggedIn: Boolean = false

    init {
        service?.registerObserver(this)
    }

    override fun start() {
        isFirstLaunch = false
        startLogic()
    }

    override fun setModules(modules: List<ModuleEntity>) {
    }

    override fun refresh() {
    }

    /**
     * True when the string read through DBAccessor.a().b().b() is neither null nor empty; this
     * alone decides between the combined request and the other two paths.
     */
    fun hasCachedUser(): Boolean {
        val system = DBAccessor.a().b()
        return !TextUtils.isEmpty(system.b())
    }

    /**
     * A cached user skips the guide dialog entirely; the dialog is shown only when fine location
     * is missing and the shown flag is still false.
     */
    private fun startLogic() {
        if (hasCachedUser()) {
            sendLocationAndPhoneStatePermissionsRequest()
        } else if (AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION) || isLocationDialogShown(context)
        ) {
            sendFineLocationPermissionsRequest()
        } else {
            showGettingLocationInfoDialog()
        }
    }

    /**
     * Dismiss failures are printed and swallowed so the click handlers still go on to their
     * permission steps.
     */
    private fun dismissDialog(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showGettingLocationInfoDialog() {
        val lastActionTime = SPHandle.a(context, "platform_permission").b(
            "platform_permission_guide_dialog",
            0L
        )//上一次弹框的时间
        val currentTimeStamp = System.currentTimeMillis()
        // A stored time of 0 means never shown, so the dialog appears; otherwise it is skipped
        // while less than getTestDuration() has passed, e.g. stored 1000, now 5000 and a duration
        // of 10000 give an elapsed 4000 < 10000, so it returns.
        if (0L != lastActionTime && permissionDelegate.getTestDuration() > currentTimeStamp - lastActionTime) {
            return
        }
        val root = LayoutInflater.from(context).inflate(R.layout.main_location_privacy_dialog, null)

        val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toLong()

        // Neither back nor an outside touch closes it, so the flow continues only through one of
        // the two buttons.
        val dialog: EasyBikeDialog? = EasyBikeDialog.Builder(
            context
        )
            .setCanceledOnTouchOutside(false)
            .setContentView(root)
            .build()
        dialog?.let {
            it.setWidth((screenWidth - DeviceUtil.a(context, 64.0f)).toInt())
        }
        dialog?.setCancelable(false)
        dialog?.show()

        val agreeBtn = root.findViewById<View>(R.id.agreement_tv)
        agreeBtn.setOnClickListener {
            // Recording the flag first makes later start() calls take the location-only request
            // instead of showing this dialog again.
            setLocationDialogShown(context, true)
            dismissDialog(dialog)
            sendFineLocationPermissionsRequest()
        }

        val cacelBtn = root.findViewById<View>(R.id.sign_out_tv)
        // Declining is reported like a denial of both location permissions, then passed to the
        // delegate's promptPermissions with the same two entries.
        cacelBtn.setOnClickListener {
            dismissDialog(dialog)
            dispatchPermissionDeniedState(arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionDelegate.promptPermissions(arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }

    /**
     * The observer list is fetched once here and reused by both callbacks.
     */
    private fun sendFineLocationPermissionsRequest() {
        val observers = HelloRouter.b(
            IHomepagePermissionService::class.java
        )
        permissionDelegate.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), object : AppNecessaryPermissionDelegateV2.PermissionCallback {
            override fun onPermissionResult(permissions: MutableList<String>?, isAllGranted: Boolean) {
                // READ_PHONE_STATE is not part of this request, so its current state is read from
                // the device and reported either way.
                if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                    dispatchPermissionGrantedState(observers, isAllGranted)
                } else {
                    observers?.forEach {
                        it.onPhoneStatePermissionDenied(context)
                    }
                }

                // Location is reported allowed only when the result names ACCESS_FINE_LOCATION; a
                // null list or one holding only the coarse permission sends no location event.
                if (permissions != null) {
                    if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        dispatchLocationPermissionGrantedState(observers, isAllGranted)
                    }
                }
            }

            override fun onPermissionsDenied(permissions: MutableList<String>?) {
                dispatchPermissionDeniedState(permissions)
            }
        })
    }

    /**
     * Shared by the decline button and the location request's denial callback; phone state is
     * still reported from the device, as allowed with a false flag or as denied.
     */
    private fun dispatchPermissionDeniedState(permissions: MutableList<String>?) {
        val observers = HelloRouter.b(
            IHomepagePermissionService::class.java
        )
        val hasReadPhoneStatePermission = AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
        if (hasReadPhoneStatePermission) {
            dispatchPermissionGrantedState(observers, false)
        } else {
            observers?.forEach {
                it.onPhoneStatePermissionDenied(context)
            }
        }
        // A null list sends no location denial; otherwise it goes out only if ACCESS_FINE_LOCATION
        // is listed.
        if (null != permissions) {
            if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                observers?.forEach {
                    it.onLocationPermissionDenied(context)
                }
            }
        }
    }

    /**
     * Each permission is reported only if it appears in the list a callback receives, so a null
     * list notifies nobody.
     */
    private fun sendLocationAndPhoneStatePermissionsRequest() {
        val observers = HelloRouter.b(
            IHomepagePermissionService::class.java
        )
        permissionDelegate.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE), object : AppNecessaryPermissionDelegateV2.PermissionCallback {
            override fun onPermissionResult(permissions: MutableList<String>?, isAllGranted: Boolean) {
                if (permissions != null && permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                    dispatchPermissionGrantedState(observers, isAllGranted)
                }
                if (permissions != null && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    dispatchLocationPermissionGrantedState(observers, isAllGranted)
                }
            }

            override fun onPermissionsDenied(permissions: MutableList<String>?) {
                if (permissions != null && permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                    observers?.forEach {
                        it.onPhoneStatePermissionDenied(context)
                    }
                }
                if (permissions != null && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    observers?.forEach {
                        it.onLocationPermissionDenied(context)
                    }
                }
            }
        })
    }

    /**
     * Used after login; a denial sends nothing to observers because onPermissionsDenied is empty.
     */
    private fun sendReadPhoneStatePermissionsRequest(permissions: Array<String>) {
        val observers = HelloRouter.b(
            IHomepagePermissionService::class.java
        ) //获取权限状态观察者列表
        permissionDelegate.requestPermissions(permissions, object : AppNecessaryPermissionDelegateV2.PermissionCallback {
            override fun onPermissionResult(permissions: MutableList<String>?, isAllGranted: Boolean) {

                if (permissions != null) {
                    if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                        dispatchPermissionGrantedState(observers, isAllGranted)
                    }
                }

            }

            override fun onPermissionsDenied(permissions: MutableList<String>?) {
            }
        })
    }

    private fun dispatchLocationPermissionGrantedState(observers: MutableList<IHomepagePermissionService>?, isAllAppDeniedPermission: Boolean) {
        //定位权限授权成功分发
        observers?.forEach {
            it.onLocationPermissionAllowed(context)
        }
    }

    private fun dispatchPermissionGrantedState(observers: MutableList<IHomepagePermissionService>?, isAllAppDeniedPermission: Boolean) {
        //电话权限授权成功分发
        observers?.forEach {
            it.onPhoneStatePermissionAllowed(context)
        }
    }

    /**
     * The phone-state request goes out only when READ_PHONE_STATE is not already held, so a login
     * with it granted just sets the two flags.
     */
    override fun onLoginSuccess() {
        hasLoggedIn = true
        isLoggedIn = true
        if (!AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            sendReadPhoneStatePermissionsRequest(arrayOf(Manifest.permission.READ_PHONE_STATE))
        }
    }

    override fun onLoginCancel() {
    }

    /**
     * Only isLoggedIn is cleared; hasLoggedIn stays true after a logout.
     */
    override fun onLogout() {
        isLoggedIn = false
    }

    override fun onLoginFailure() {
    }

    override fun destroy() {
    }

    /**
     * The only place the constructor's registration is undone; destroy() does not do it.
     */
    fun unregisterAccountObserver() {
        service?.unregisterObserver(this)
    }

}
