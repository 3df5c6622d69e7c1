/*
 * Hosts a single camera fragment chosen from the launching intent and hands it the intent's label,
 * return path and verification settings as its arguments.
 */
package com.wellero.vas.validator.camera.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.wellero.vas.validator.camera.fragment.FrameCameraFragment
import com.wellero.vas.validator.camera.fragment.NEED_VERIFY
import com.wellero.vas.validator.camera.fragment.NormalCameraFragment
import com.wellero.vas.validator.camera.fragment.VERIFY_LEVEL

/**
 * Shows the camera fragment for the intent's "verify" mode: card, person, workPermit, or normal
 * for anything else. The fragment sets the result and finishes the activity.
 */
abstract class BaseVasCameraActivity : AppCompatActivity() {

    protected abstract fun createIDCardVerifyFragment(): Fragment

    protected abstract fun createPersonCameraFragment(): Fragment

    protected abstract fun createWorkPermitCameraFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // Runs only on first creation: after a configuration change the fragment manager restores
        // the earlier fragment with its arguments, and replacing it again would throw that one
        // away and start a new camera.
        if (savedInstanceState == null) {
            val fragment = when (intent.getStringExtra("verify")) {
                "card" -> createIDCardVerifyFragment()
                "person" -> createPersonCameraFragment()
                "workPermit" -> createWorkPermitCameraFragment()
                else -> NormalCameraFragment()
            }
            // FrameCameraFragment.create builds the Bundle from the label and return path, and the
            // verification flags go into that same Bundle before it becomes the fragment's
            // arguments.
            fragment.arguments = FrameCameraFragment.create(intent.getStringExtra("label"), intent.getStringExtra("returnPath")).apply {
                // needVerify falls back to true and verifyLevel to 0 when the intent does not
                // carry them.
                putBoolean(NEED_VERIFY, intent.getBooleanExtra("needVerify", true))
                putInt(VERIFY_LEVEL, intent.getIntExtra("verifyLevel", 0))
            }
            // android.R.id.content is the activity's root content view, so the activity inflates
            // no layout of its own.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
