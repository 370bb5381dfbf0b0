/*
 * The phone number step of the login. The trimmed number must be 11 digits. A valid number is sent
 * to sendSmsCode, and only once the gateway accepts it does the code screen open with that number.
 * The fragment owns the coroutine scope of the request and cancels it in onDestroy.
 */
package com.cytavel.userbundle.pet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.easyHttp.EasyApiCallback
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.net.SendSmsCodeRequest
import com.cytavel.userbundle.net.UserNetClient
import com.hello.pet.R

/**
 * The phone number step of the login: an 11-digit number gets an SMS code sent, then the code
 * screen opens for it.
 */
class PetNormalLoginFragment : Fragment() {
    /**
     * Scope of the SMS request; cancelled in onDestroy so no pending call outlives the fragment.
     */
    private val coroutine = CoroutineSupport()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.user_fragment_pet_normal_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val phoneView = view.findViewById<EditText>(R.id.login_phone_edit)
        view.findViewById<View>(R.id.login_get_code_btn).setOnClickListener {
            sendCode(phoneView.text.toString().trim())
        }
    }

    private fun sendCode(phone: String) {
        val context = requireContext()
        // Exactly 11 characters, all digits: a 10-digit number, or one with a leading "+", is
        // refused without any request.
        if (phone.length != 11 || !phone.all { it.isDigit() }) {
            SysUtils.showMessage(context, getString(R.string.user_mobile_invalid))
            return
        }
        UserNetClient.request(coroutine, UserNetClient.getService().sendSmsCode(SendSmsCodeRequest(phone)),
            object : EasyApiCallback<Any>(context) {
                override fun onApiSuccess(result: Any?) {
                    VerificationCodeActivity.start(context, phone)
                }

                // Once the fragment is no longer added, the answer is dropped and the code screen
                // doesn't open.
                override fun isDestroy(): Boolean = !isAdded
            })
    }

    override fun onDestroy() {
        coroutine.cancel()
        super.onDestroy()
    }
}
