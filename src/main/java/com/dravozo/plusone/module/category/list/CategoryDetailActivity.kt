/*
 * Shows one challenge: its id comes from the launching Intent, its cover colour and title from a
 * single category lookup, and its days from a paged list fed into a RecyclerView. A floating
 * action button expands into an add-day panel, and a shadow overlay whose visibility follows the
 * button's expanded state sits behind that panel. The view model is created lazily from
 * challengeId, so initView must set challengeId before initData first reads viewModel.
 */
package com.dravozo.plusone.module.category.list

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.base.BaseActivity
import com.dravozo.plusone.R
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.module.day.DayAdapter
import com.dravozo.plusone.utils.view.DayAddView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.transformation.TransformationChildCard
import com.lxj.androidktx.core.gone
import io.cabriole.decorator.LinearMarginDecoration
import kotlinx.coroutines.MainScope

class CategoryDetailActivity : BaseActivity() {
    var challengeId: String = ""
    /**
     * The factory runs only on the first access to viewModel. It reads challengeId at that moment,
     * so an access before initView assigns it would build the repository with an empty id. It also
     * creates a new MainScope for the repository each time it runs.
     */
    private val viewModel by viewModels<CategoryDetailViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CategoryDetailViewModel(
                    CategoryDayRepository(
                        challengeId,
                        AppDatabase.getInstance(),
                        MainScope()
                    )
                ) as T
        }
    }

    companion object {
        const val CHALLENGE_ID = "challenge_id"
        /**
         * This is the only launcher shown, and it always puts CHALLENGE_ID in the Intent, which
         * the non-null assertion in initView depends on.
         */
        fun actionStart(context: Context, id: String) {
            val intent = Intent(context, CategoryDetailActivity::class.java)
            intent.putExtra(CHALLENGE_ID, id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_category_detail

    override fun initView() {
        makeTransparentStatusBar()
        // The !! throws if the activity was started without the CHALLENGE_ID extra.
        challengeId = intent.getStringExtra(CHALLENGE_ID)!!
        findViewById<Toolbar>(R.id.category_detail_toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<FloatingActionButton>(R.id.challenge_day_add_fab).setOnClickListener {
            findViewById<FloatingActionButton>(R.id.challenge_day_add_fab).isExpanded =
                !findViewById<FloatingActionButton>(R.id.challenge_day_add_fab).isExpanded

            // The shadow follows the button after the toggle: an expanded button shows the
            // overlay, and a collapsed one hides it.
            findViewById<View>(R.id.challenge_view_shadow).visibility =
                if (findViewById<FloatingActionButton>(R.id.challenge_day_add_fab).isExpanded) View.VISIBLE else View.GONE
        }
        with(findViewById<TransformationChildCard>(R.id.challenge_transformation_card)) {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@CategoryDetailActivity.findViewById<TransformationChildCard>(R.id.challenge_transformation_card).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                }
            })
        }
        // The shadow is visible only while the button is expanded, so toggling here collapses it,
        // and the overlay then hides itself.
        findViewById<View>(R.id.challenge_view_shadow).setOnClickListener {
            findViewById<FloatingActionButton>(R.id.challenge_day_add_fab).isExpanded =
                !findViewById<FloatingActionButton>(R.id.challenge_day_add_fab).isExpanded
            findViewById<View>(R.id.challenge_view_shadow).visibility = View.GONE
        }

        // The add view receives the same id that the day list was built from.
        findViewById<DayAddView>(R.id.challenge_day_add_view).setCategoryId(challengeId)
        findViewById<DayAddView>(R.id.challenge_day_add_view).listener = (object :
            DayAddView.OnItemClickListener {
            // This mirrors the shadow-tap path, so finishing in the add view always leaves the
            // button collapsed and the overlay gone.
            override fun onClick() {
                findViewById<FloatingActionButton>(R.id.challenge_day_add_fab).isExpanded = false
                findViewById<View>(R.id.challenge_view_shadow).gone()
            }
        })
    }

    override fun initData() {
        // getCategory loads in a coroutine, so the observer below fires only after the query
        // completes.
        viewModel.getCategory(challengeId)
        viewModel.categoryData.observe(this) {
            with(findViewById<ShapeableImageView>(R.id.challenge_detail_cover_iv)) {
                // The !! throws if a null category is posted. Color.parseColor throws
                // IllegalArgumentException on text it cannot parse, while a value such as
                // "#FF5722" parses.
                setBackgroundColor(Color.parseColor(it!!.cover))
            }
            with(findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)) {
                title = it.name
            }
        }

        val adapter = DayAdapter()
        with(findViewById<RecyclerView>(R.id.challenge_detail_list_rv)) {
            layoutManager = LinearLayoutManager(this@CategoryDetailActivity)
        }
        with(findViewById<RecyclerView>(R.id.challenge_detail_list_rv)) {
            addItemDecoration(
                LinearMarginDecoration.create(
                    resources.getDimension(R.dimen.base_margin).toInt()
                )
            )
        }
        findViewById<RecyclerView>(R.id.challenge_detail_list_rv).adapter = adapter
        // Each new PagedList from the view model replaces the adapter's list, and submitList diffs
        // it against the previous one.
        viewModel.daylist.observe(this) {
            adapter.submitList(it)
        }

    }


}
