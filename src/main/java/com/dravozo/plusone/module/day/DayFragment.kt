/*
 * Shows a list of day entries with an expandable add panel, and routes list gestures to
 * DayViewModel. initView ties the floating button, a shadow overlay and the add view to one
 * expanded state. initData builds the adapter, attaches its long-press and plus-one callbacks, and
 * observes the ViewModel's LiveData to fill the list and show toasts. Collect, edit and delete
 * from the long-press menu each run inside actionWithLogin, while plus-one goes straight to the
 * ViewModel. A login_success event from LiveEventBus reloads the data.
 */
package com.dravozo.plusone.module.day

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.base.BaseFragment
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.module.day.add.AddActivity
import com.dravozo.plusone.utils.OnActionMenuClickListener
import com.dravozo.plusone.utils.OnDeleteClickListener
import com.dravozo.plusone.utils.actionWithLogin
import com.dravozo.plusone.utils.showActionMenuDialog
import com.dravozo.plusone.utils.showDeleteDialog
import com.dravozo.plusone.utils.view.DayAddView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.transformation.TransformationChildCard
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.gone
import io.cabriole.decorator.LinearMarginDecoration
import kotlinx.coroutines.MainScope

class DayFragment : BaseFragment() {

    // The factory hands the repository a scope of its own, which the ViewModel cancels when it is
    // cleared, so repository work goes on while a recreated fragment uses the same ViewModel.
    private val viewModel by viewModels<DayViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DayViewModel(DayRepository(AppDatabase.getInstance(), MainScope())) as T
            }
        }
    }

    companion object {
        fun newInstance(): DayFragment {
            return DayFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_day
    }

    override fun initView() {
        val day_add_fab = view!!.findViewById<FloatingActionButton>(R.id.day_add_fab)
        val view_shadow = view!!.findViewById<View>(R.id.view_shadow)
        val transformation_card = view!!.findViewById<TransformationChildCard>(R.id.transformation_card)
        val day_add_view = view!!.findViewById<DayAddView>(R.id.day_add_view)
        // The shadow's visibility is set from the new expanded value, so the overlay shows exactly
        // while the panel is open.
        day_add_fab.setOnClickListener {
            day_add_fab.isExpanded = !day_add_fab.isExpanded
            view_shadow.visibility = if (day_add_fab.isExpanded) View.VISIBLE else View.GONE
        }
        // This listener does nothing but unregister itself on the first global layout pass, so it
        // runs at most once.
        transformation_card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                transformation_card.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // The shadow is only visible while expanded, so toggling here collapses the panel; the
        // shadow is hidden directly rather than from the new state.
        view_shadow.setOnClickListener {
            day_add_fab.isExpanded = !day_add_fab.isExpanded
            view_shadow.visibility = View.GONE
        }
        // Picking an item in the add view forces the panel shut and hides the shadow, whatever the
        // panel's state was.
        day_add_view.listener = (object : DayAddView.OnItemClickListener {
            override fun onClick() {
                day_add_fab.isExpanded = false
                view_shadow.gone()
            }
        })
    }

    override fun initData() {
        val adapter = DayAdapter()
        adapter.listener = (object : DayAdapter.OnLongClickListener {
            override fun onLongClick(dayEntity: DayEntity) {
                // The entry's content is the menu title; every action reuses the same dayEntity
                // captured at long-press time.
                requireContext().showActionMenuDialog(dayEntity.content,"",true, object : OnActionMenuClickListener {
                    override fun onCollect() {
                        requireContext().actionWithLogin {
                            viewModel.collectDay(dayEntity)
                        }
                    }

                    override fun onEdit() {
                        requireContext().actionWithLogin {
                            // Edit passes the entry's type and id so AddActivity can open that
                            // existing entry.
                            AddActivity.actionStart(requireContext(), dayEntity.type, dayEntity.id)
                        }
                    }

                    override fun onDelete() {
                        requireContext().actionWithLogin {
                            // Deleting takes two steps: the menu choice opens a confirmation
                            // dialog, and only its own onDelete calls trashDay.
                            requireContext().showDeleteDialog("确定要删除${dayEntity.content}",object : OnDeleteClickListener {
                                override fun onDelete() {
                                    viewModel.trashDay(dayEntity)
                                }
                            })
                        }
                    }
                })
            }
        })
        adapter.plusOneListener = (object : DayAdapter.OnPlusOneClickListener {
            override fun onPlusOne(dayEntity: DayEntity) {
                // Unlike the menu actions, plus-one is not wrapped in actionWithLogin.
                viewModel.plusOne(dayEntity)
            }
        })
        // The adapter is attached before the observers below, so the first list emitted is shown
        // at once.
        view!!.findViewById<RecyclerView>(R.id.day_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(LinearMarginDecoration.create(resources.getDimension(R.dimen.twoTimes).toInt()))
            this.adapter = adapter
        }
        // Each list the ViewModel emits replaces the adapter's contents through submitList.
        viewModel.daylist.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        viewModel.deleteData.observe(viewLifecycleOwner) {
            toast(getString(R.string.trash_data_success))
        }
        // The Boolean tells the two outcomes apart: true shows the collect-success text, false the
        // cancel-collect text.
        viewModel.collectData.observe(viewLifecycleOwner) {
            if (it) {
                toast(getString(R.string.collect_success))
            } else {
                toast(getString(R.string.cancel_collect_success))
            }
        }
        viewModel.plusOneData.observe(viewLifecycleOwner) {
            toast("+1成功")
        }
        // Bound to viewLifecycleOwner like the other observers, so each login event while the view
        // exists asks the ViewModel to reload.
        LiveEventBus.get("login_success", Boolean::class.java).observe(viewLifecycleOwner) {
            viewModel.refresh()
        }
    }

}
