/*
 * Checks the user's current password before a phone binding step. initView picks a heading based
 * on whether a phone number arrived in the PHONE extra. The confirm button hands the typed
 * password to pwdCheck, which first encrypts it through a plugin route and then sends the
 * ciphertext to SystemApiCall.checkPassword. The outcome returns through the SimpleCallBack passed
 * in, wrapped by PwdCheckObserver. On success with an empty oldPhone the bind-phone page opens
 * with the encrypted password, and the screen then closes either way.
 */
package com.quaralia.app.v820.main.bind_phone

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import com.quaralia.app.R
import com.quaralia.app.databinding.WplCheckPwdActivityBinding
import com.quaralia.app.restapi.SystemApiCall
import com.quaralia.app.v820.util.phoneHide
import com.quaralia.core.net.SimpleCallBack
import com.quaralia.core.rxjava.interceptor.Transformer
import com.quaralia.core.util.EpointUtil
import com.quaralia.core.util.LocalKVUtil
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.JsonObject

/**
 * 应用描述：绑定手机验证账户密码界面
 *
 */
open class CheckPwdActivity : FrmBaseActivity() {
    /**
     * Ciphertext returned by the encryption route; it is set in pwdCheck before the server check
     * and later passed as "pwd" to the bind-phone page, so that page receives the same value the
     * server checked.
     */
    var pwdEncryption: String? = null

    /**
     * Set in initView from the PHONE extra, with a missing extra becoming an empty string; the
     * empty case selects both the generic heading and the navigation to the bind-phone page.
     */
    lateinit var oldPhone: String
    lateinit var binding: WplCheckPwdActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WplCheckPwdActivityBinding.inflate(layoutInflater)
        setLayout(binding.root)
        initView()
        initEvent()
    }

    open fun initView() {
        pageControl.nbBar.hideLine()
        title = getString(R.string.check_pwd_phone_title)
        oldPhone = intent.getStringExtra(PHONE) ?: ""
        binding.tvTitle.text =
            if (TextUtils.isEmpty(oldPhone)) {
                getString(R.string.check_pwd_phone_title1)
            } else {
                // With a phone present, the heading format string receives the number after it has
                // passed through phoneHide.
                String.format(
                    getString(R.string.check_pwd_phone_title2),
                    oldPhone.phoneHide()
                )
            }
    }

    open fun initEvent() {
        binding.btConfirm.setOnClickListener {
            val pwd = binding.etNewPwd.text
            // An empty field shows the hint toast and sends no request.
            if (TextUtils.isEmpty(pwd)) {
                toast(getString(R.string.login_hint_pwd))
            } else {
                // Loading stays visible until one of the two callbacks below runs, and both of
                // them call hideLoading.
                showLoading()
                pwdCheck(pwd?.toString(), object : SimpleCallBack<JsonObject>() {
                    override fun onFailure(errorCode: Int, errorMsg: String?, errorData: JsonObject?) {
                        hideLoading()
                        toast(errorMsg)
                    }

                    override fun onResponse(t: JsonObject?) {
                        hideLoading()
                        // 绑定手机冲进来的
                        if (TextUtils.isEmpty(oldPhone)) {
                            // Only the empty-phone case continues to the bind-phone page; with an
                            // old phone a successful check just closes this screen.
                            PageRouter.getsInstance().build("/activity/bindPhoneActivity")
                                .withString("pwd", pwdEncryption)
                                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                                .navigation()
                        }
                        finish()
                    }
                })
            }
        }
        binding.ivEye1.setOnClickListener {
            changePwdDisplay()
        }
    }

    open fun changePwdDisplay() {
        val showMethod = HideReturnsTransformationMethod.getInstance()
        val hideMethod = PasswordTransformationMethod.getInstance()
        // The comparison is against the shared show instance, so any other method, including the
        // password mask or none at all, counts as hidden and switches to visible.
        if (binding.etNewPwd.transformationMethod != showMethod) {
            changePwdDisplay(showMethod, R.mipmap.login_btn_open)
        } else {
            changePwdDisplay(hideMethod, R.mipmap.login_btn_closed)
        }
    }

    open fun changePwdDisplay(format: TransformationMethod, mip: Int) {
        binding.etNewPwd.transformationMethod = format
        binding.ivEye1.setImageResource(mip)
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text; an empty field gives position 0.
        binding.etNewPwd.setSelection(binding.etNewPwd.text?.length ?: 0)
    }

    open fun pwdCheck(pwd: String?, callBack: SimpleCallBack<JsonObject>?) {
        val params = HashMap<String, String?>()
        params["method"] = "encryptSM2"
        params["plaintext"] = pwd
        // The public key is added to the request only when a non-empty config value exists;
        // otherwise "pubk" is left out.
        val configValue = LocalKVUtil.getConfigValue("sm2-public-key")
        if (!TextUtils.isEmpty(configValue)) {
            params["pubk"] = configValue
        }
        PluginRouter.getInstance().route(
            EpointUtil.getApplication(),
            "sm.provider.operation",
            params,
            object : SimpleCallBack<JsonObject?>() {
                override fun onResponse(t: JsonObject?) {
                    pwdEncryption = t?.get("result")?.asString
                    // The check runs through the switched schedulers, and its result reaches
                    // callBack only by way of PwdCheckObserver.
                    SystemApiCall.checkPassword(pwdEncryption).compose(Transformer.switchSchedulers())
                        .subscribe(PwdCheckObserver(callBack))
                }

                override fun onFailure(errorCode: Int, errorMsg: String?, errorData: JsonObject?) {
                    // A failed encryption is reported with error code 0 and a localized message,
                    // and no server request is made.
                    callBack?.onFailure(0, EpointUtil.getApplication().getString(R.string.wpl_warn_encryption_failed_psw), null)
                }
            })
    }

    /**
     * Adapts the API subscriber to the screen's SimpleCallBack: a success forwards the result, and
     * an error forwards the message and data but replaces the code with 0.
     */
    private class PwdCheckObserver(private val callBack: SimpleCallBack<JsonObject>?) :
        CoreApiSubscriber<JsonObject?>(callBack) {
        override fun doOnNext(result: JsonObject?) {
            callBack?.onResponse(result)
        }

        override fun doOnError(errorCode: Int, errorMsg: String?, errorData: JsonObject?) {
            callBack?.onFailure(0, errorMsg, errorData)
        }
    }

    companion object {
        const val PHONE = "phone"
    }

}
