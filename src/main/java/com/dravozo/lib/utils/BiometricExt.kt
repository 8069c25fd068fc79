package com.dravozo.lib.utils

import android.content.Context
import androidx.biometric.BiometricManager

/**
 * True when the device has biometric hardware with at least one enrolled biometric.
 */
fun canAuthenticateWithBiometrics(context: Context): Boolean {
    // BIOMETRIC_WEAK also accepts strong sensors. Any other result code, such as no hardware,
    // gives false.
    return BiometricManager.from(context)
        .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
}
