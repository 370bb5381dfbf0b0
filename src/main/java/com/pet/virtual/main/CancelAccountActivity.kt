/*
 * Shows the cancel-account screen from its layout and closes the activity when the left button of
 * the top bar is tapped.
 */
package com.pet.virtual.main

import android.os.Bundle
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar

class CancelAccountActivity : BaseActivity() {

    private var topBar: TopBar? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar = findViewById(R.id.topBar)
        topBar?.setOnLeftClickListener { finish() }
    }
}
