/*
 * Open, empty ViewModel base that feature view models can extend.
 */
package com.dravozo.lib.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
