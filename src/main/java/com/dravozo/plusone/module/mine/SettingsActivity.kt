/*
 * Runs the account settings screen, which has a biometric switch whose stored preference changes
 * only after a successful biometric check, and a logout action that wipes local user data.
 * initView wires the listeners. initData then sets the switch from the "use_fingerprint"
 * preference, or hides it when the device cannot authenticate with biometrics. A tap on the switch
 * starts authBiometrics. On success its callbacks invert the stored flag; on error they restore
 * the switch from the stored flag. Either way the preference and the switch agree once the prompt
 * ends.
 */
package com.dravozo.plusone.module.mine

import android.content.Context
import android.content.Intent
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.utils.canAuthenticateWithBiometrics
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.module.user.LoginActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.putBoolean
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp
import com.lxj.androidktx.core.visible


class SettingsActivity : BaseActivity() {
    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<Switch>(R.id.settings_fingerprint_switch).setOnCheckedChangeListener { switch, isChecked ->
            // Only react to user taps, not to programmatic setChecked calls
            if (switch.isPressed) {
                authBiometrics()
            }
        }
        findViewById<TextView>(R.id.settings_logout).setOnClickListener { logout() }
    }

    private fun logout() {
        MaterialAlertDialogBuilder(this)
            .setTitle("退出登录")
            .setMessage("确定要退出当前账号？")
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                sp().putString("user_id", "")
                sp().putString("nick_name", "")
                sp().putString("avatar", "")
                sp().putBoolean("is_vip", false)
                sp().putBoolean("use_fingerprint", false)
                // Local tables are emptied only after the stored profile keys and the fingerprint
                // flag are reset, so the next account starts with no cached rows and no biometric
                // setting.
                AppDatabase.getInstance().clearAllTables()
                // Posts true on the "logout" channel so observers of that key can react before
                // this screen finishes and the login screen opens.
                LiveEventBus.get("logout", Boolean::class.java).post(true)
                LoginActivity.actionStart(this)
                toast("退出登录")
                dialog.dismiss()
                finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun getLayoutId(): Int = R.layout.activity_settings

    /**
     * Runs after initView has attached the switch listener, so the isPressed check is what keeps
     * this assignment from opening a prompt.
     */
    override fun initData() {
        val useFingerprint = sp().getBoolean("use_fingerprint", false)
        if (canAuthenticateWithBiometrics(this)) {
            findViewById<Switch>(R.id.settings_fingerprint_switch).visible()
            findViewById<Switch>(R.id.settings_fingerprint_switch).isChecked = useFingerprint
        } else {
            findViewById<Switch>(R.id.settings_fingerprint_switch).gone()
        }
    }

    /**
     * A new prompt is built for each tap, hosted by this activity and the main executor, so each
     * runOnUiThread block below runs straight away on the thread it is already on.
     */
    private fun authBiometrics() {
        // The callbacks below are delivered on the main thread.
        val executor = ContextCompat.getMainExecutor(this)
        val biometricPrompt = BiometricPrompt(
            this, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    this@SettingsActivity.runOnUiThread {
                        // Re-reads the stored flag because the tap already flipped the switch
                        // visually; every error, cancelling included, must undo that without
                        // changing the preference.
                        val useFingerprint = sp().getBoolean("use_fingerprint", false)
                        findViewById<Switch>(R.id.settings_fingerprint_switch).isChecked = useFingerprint
                        when (errorCode) {
                            // Cancelled by the user: nothing to tell
                            BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                            BiometricPrompt.ERROR_USER_CANCELED -> {}
                            // Any other error (lockout, timeout...) shows its message.
                            else -> toast(errString.toString())
                        }
                    }
                }

                // The stored flag is inverted rather than the switch being trusted. For example,
                // with the flag false a tap shows the switch on; success reads false, sets the
                // switch on and stores true.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    this@SettingsActivity.runOnUiThread {
                        toast("验证成功")
                        val useFingerprint = sp().getBoolean("use_fingerprint", false)
                        findViewById<Switch>(R.id.settings_fingerprint_switch).isChecked = !useFingerprint
                        sp().putBoolean("use_fingerprint", !useFingerprint)
                    }
                }

                // A single unmatched biometric is not final and the prompt stays open for another
                // try, so the switch keeps its flipped look until success or an error.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    this@SettingsActivity.runOnUiThread {
                        toast("验证失败")
                    }
                }
            })
        // No device-credential fallback is set, so the negative button text is required; pressing
        // that button ends in onAuthenticationError with ERROR_NEGATIVE_BUTTON.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.verification))
            .setNegativeButtonText(getString(R.string.cancel))
            .build()
        biometricPrompt.authenticate(promptInfo)
    }
}
