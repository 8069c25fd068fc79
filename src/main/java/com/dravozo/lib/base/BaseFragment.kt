/*
 * A base fragment that inflates the layout id a subclass returns, without attaching it to the
 * container. Once the view exists it calls initView and then initData, so a subclass supplies
 * those three hooks and nothing else.
 */
package com.dravozo.lib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both run once the view exists, so requireView() and viewLifecycleOwner are usable in them.
        initView()
        initData()
    }
}
