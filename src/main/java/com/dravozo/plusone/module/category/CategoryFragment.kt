/*
 * Shows the categories in a two-column grid and routes the user's actions to other screens or to
 * the ViewModel. The category list LiveData is passed to CategoryAdapter. A tap opens the detail
 * screen. A long press first goes through actionWithLogin, then offers edit or a confirmed delete.
 * The add button limits non-VIP users by the stored category count. A "login_success" event on
 * LiveEventBus makes the ViewModel reload. Every observer is bound to viewLifecycleOwner, so it
 * stops when the view is destroyed.
 */
package com.dravozo.plusone.module.category

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.base.BaseFragment
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.module.category.add.AddCategoryActivity
import com.dravozo.plusone.module.category.list.CategoryDetailActivity
import com.dravozo.plusone.module.mine.ProActivity
import com.dravozo.plusone.utils.OnActionMenuClickListener
import com.dravozo.plusone.utils.OnDeleteClickListener
import com.dravozo.plusone.utils.actionWithLogin
import com.dravozo.plusone.utils.showActionMenuDialog
import com.dravozo.plusone.utils.showDeleteDialog
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.sp
import io.cabriole.decorator.ColumnProvider
import io.cabriole.decorator.GridMarginDecoration
import kotlinx.coroutines.MainScope

class CategoryFragment : BaseFragment() {

    /**
     * The ViewModel is scoped to this fragment and built lazily on first access, here in initData
     * or in the add click.
     */
    private val viewModel: CategoryViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The repository takes a scope of its own, which the ViewModel cancels when it is
                // cleared, so its work goes on while a recreated fragment uses the same ViewModel.
                return CategoryViewModel(
                    CategoryRepository(AppDatabase.getInstance(), MainScope())
                ) as T
            }
        }
    }

    companion object {
        fun newInstance() = CategoryFragment()
    }

    override fun initView() {
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.challenge_add_extended_fab)
            .setOnClickListener {
                // The count is read directly from the DAO on each click, not from the observed
                // list.
                val count = AppDatabase.getInstance().categoryDao().getCount()
                // If "is_vip" is missing it reads as false. With 2 stored categories a non-VIP
                // user may add one more. With 3 or more, they get a toast and are sent to the Pro
                // screen instead.
                if (!sp().getBoolean("is_vip",false) && count >=3 ) {
                    toast("解锁后可添加更多文件夹")
                    ProActivity.actionStart(requireContext())
                } else {
                    AddCategoryActivity.actionStart(requireContext())
                }

            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_category

    override fun initData() {

        val categoryAdapter = CategoryAdapter()
        categoryAdapter.listener = (object : CategoryAdapter.OnItemClickListener{
            override fun onClick(
                view: View,
                categoryEntity: CategoryEntity
            ) {
                // Only the id is passed, so the detail screen must load the category itself.
                CategoryDetailActivity.actionStart(requireContext(), categoryEntity.id)
            }

            override fun onLongClick(
                view: View,
                categoryEntity: CategoryEntity
            ) {
                // 检查登录
                requireContext().actionWithLogin {
                    requireContext().showActionMenuDialog(categoryEntity.name, "", false, object : OnActionMenuClickListener{
                        override fun onEdit() {
                            // Editing reuses the add screen, and the id tells it which category to
                            // change.
                            AddCategoryActivity.actionStart(requireContext(), categoryEntity.id)
                        }

                        override fun onDelete() {
                            requireContext().showDeleteDialog("确定要删除" + categoryEntity.name, object : OnDeleteClickListener {
                                override fun onDelete() {
                                    // Deletion runs only after the confirmation dialog. Its result
                                    // is reported through the deleteData observer below.
                                    viewModel.delete(categoryEntity)
                                }
                            })
                        }

                        // Collecting has no action for categories.
                        override fun onCollect() {}

                    })
                }


            }

        })

        // The span count of 2 must match the column count given to the margin decoration.
        requireView().findViewById<RecyclerView>(R.id.challenge_rv).layoutManager =
                GridLayoutManager(requireContext(), 2)


        requireView().findViewById<RecyclerView>(R.id.challenge_rv).addItemDecoration(
                GridMarginDecoration(
                        resources.getDimension(R.dimen.twoTimes).toInt(),
                        columnProvider = object : ColumnProvider {
                            // This must stay in step with the GridLayoutManager span count, or the
                            // margins will be laid out for the wrong number of columns.
                            override fun getNumberOfColumns(): Int = 2
                        },
                        orientation = RecyclerView.VERTICAL
                )
        )
        requireView().findViewById<RecyclerView>(R.id.challenge_rv).adapter = categoryAdapter

        viewModel.categorylist.observe(viewLifecycleOwner, Observer {
            categoryAdapter.submitList(it)
        })



        // The emitted value is ignored, so every emission shows the same toast.
        viewModel.deleteData.observe(viewLifecycleOwner, Observer {
            toast(getString(R.string.trash_data_success))
        })

        // After a login elsewhere, the list is reloaded; the Boolean payload is not read.
        LiveEventBus.get("login_success", Boolean::class.java).observe(viewLifecycleOwner, Observer {
            viewModel.refresh()
        })

    }

}
