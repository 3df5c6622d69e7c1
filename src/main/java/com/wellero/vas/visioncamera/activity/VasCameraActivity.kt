/*
 * Provides the concrete camera activity. Three factory overrides hand the base activity its ID
 * card, person and work permit fragments, and the nested Builder packs the launch options into an
 * Intent aimed at this activity.
 */
package com.wellero.vas.visioncamera.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import com.wellero.vas.mlkitcamera.fragment.IDCardCameraFragment
import com.wellero.vas.mlkitcamera.fragment.PersonCameraFragment
import com.wellero.vas.validator.camera.activity.BaseVasCameraActivity
import com.wellero.vas.visioncamera.fragment.WorkPermitCameraFragment

class VasCameraActivity : BaseVasCameraActivity() {
    override fun createIDCardVerifyFragment(): Fragment {
        return IDCardCameraFragment()
    }

    override fun createPersonCameraFragment(): Fragment {
        return PersonCameraFragment()
    }

    override fun createWorkPermitCameraFragment(): Fragment {
        return WorkPermitCameraFragment()
    }

    companion object {
        /**
         * The verify methods all overwrite the same field, so the last one called wins; if none is
         * called, the type stays normal. Example: Builder().verifyCard().build(context) yields an
         * Intent whose verify extra is card, with needVerify true and verifyLevel 0.
         */
        class Builder {
            private var mVerifyType: String = "normal"
            var label: String? = null
            var needVerify = true
            var verifyLevel: Int = 0
            var returnPath: String? = null

            fun verifyCard(): Builder {
                mVerifyType = "card"
                return this
            }

            fun verifyPerson(): Builder {
                mVerifyType = "person"
                return this
            }

            fun verifyWorkPermit(): Builder {
                mVerifyType = "workPermit"
                return this
            }

            /**
             * Writes all five extras on every call, including label and returnPath when they are
             * still null.
             */
            fun build(pContext: Context): Intent {
                val intent = Intent(pContext, VasCameraActivity::class.java)
                intent.putExtra("verify", mVerifyType)
                intent.putExtra("label", label)
                intent.putExtra("needVerify", needVerify)
                intent.putExtra("verifyLevel", verifyLevel)
                intent.putExtra("returnPath", returnPath)
                return intent
            }
        }
    }
}
