/*
 * Shows a paged list of DayEntity rows in a RecyclerView, each drawn by one of four custom views
 * picked from the entity's type. getItemViewType maps the stored type to a view-type constant,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the
 * entity to that holder's view. A tap on a row opens the detail screen for the entity's id. Long
 * presses and plus-one taps go to the two optional listener fields, which callers set after
 * construction and which are read when the click happens, not when the row is bound.
 */
package com.dravozo.plusone.module.day

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.dravozo.plusone.R
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.module.day.detail.DayDetailActivity
import com.dravozo.plusone.utils.view.AnniversaryView
import com.dravozo.plusone.utils.view.CountDownView
import com.dravozo.plusone.utils.view.FirstTimeView
import com.dravozo.plusone.utils.view.PlusOneView

class DayAdapter :
    PagedListAdapter<DayEntity, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * View-type ids returned by getItemViewType; any stored type it does not recognise, and every
     * null placeholder, falls back to TYPE_FIRST_TIME.
     */
    companion object {
        const val TYPE_FIRST_TIME = 1
        const val TYPE_COUNTDOWN = 2
        const val TYPE_ANNIVERSARY = 3
        const val TYPE_PLUS_ONE = 4
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DayEntity>() {
            override fun areItemsTheSame(oldItem: DayEntity, newItem: DayEntity): Boolean {
                // Identity is the id alone, so an edited entity keeps its row and is treated as a
                // change rather than a remove plus insert.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: DayEntity, newItem: DayEntity): Boolean {
                // Contents count as equal when the toString output matches, so only the fields
                // that appear in DayEntity's toString decide whether a row is rebound.
                return oldItem.toString() == newItem.toString()
            }

        }
    }

    interface OnLongClickListener {
        fun onLongClick(dayEntity: DayEntity)
    }

    interface OnPlusOneClickListener {
        fun onPlusOne(dayEntity: DayEntity)
    }

    var listener: OnLongClickListener? = null
    var plusOneListener: OnPlusOneClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FIRST_TIME -> FirstTimeViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_day_first_time, parent, false)
            )
            TYPE_COUNTDOWN -> CountDownViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_day_count_down, parent, false)
            )
            TYPE_ANNIVERSARY -> AnniversaryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_day_anniversary, parent, false)
            )
            TYPE_PLUS_ONE -> PlusOneViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_day_plus_one, parent, false)
            )
            else -> FirstTimeViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_day_first_time, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet, and each setData call
        // below receives that null unchanged.
        val data = getItem(position)
        when (holder) {
            is FirstTimeViewHolder -> {
                holder.firstTimeView.setData(data)
            }
            is CountDownViewHolder -> {
                holder.countDownView.setData(data)
            }
            is AnniversaryViewHolder -> {
                holder.anniversaryView.setData(data)
            }
            is PlusOneViewHolder -> {
                holder.plusOneView.setData(data)
                // A new listener is set on every bind so that it captures this position's entity;
                // keeping the one from a recycled view would report the previous row's day.
                holder.plusOneView.setPlusOneClickListener(object :
                    PlusOneView.OnPlusOneClickListener {
                    override fun onPlusOne() {
                        data?.let {
                            plusOneListener?.onPlusOne(it)
                        }

                    }
                })
            }
        }
        // Placeholders are null while paging; their rows lose the handlers a recycled view had.
        data?.apply {
            holder.itemView.setOnClickListener {
                DayDetailActivity.actionStart(holder.itemView.context, id)
            }
            holder.itemView.setOnLongClickListener {
                // Returning true consumes the long press, so the click handler does not also fire
                // when the finger lifts.
                listener?.onLongClick(this)
                true
            }
        } ?: holder.itemView.apply {
            setOnClickListener(null)
            setOnLongClickListener(null)
        }


    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Example: an entity whose type equals DayType.COUNTDOWN.value gives 2, so
        // onCreateViewHolder inflates item_day_count_down and onBindViewHolder takes the
        // CountDownViewHolder branch.
        return item?.run {
            when (this.type) {
                DayType.FIRST_TIME.value -> {
                    TYPE_FIRST_TIME
                }
                DayType.COUNTDOWN.value -> {
                    TYPE_COUNTDOWN
                }
                DayType.ANNIVERSARY.value -> {
                    TYPE_ANNIVERSARY
                }
                DayType.PLUS_ONE.value -> {
                    TYPE_PLUS_ONE
                }
                else -> {
                    TYPE_FIRST_TIME
                }
            }
        } ?: TYPE_FIRST_TIME
    }

    /**
     * Each holder looks up its custom view once when it is created, so binding does not repeat
     * findViewById.
     */
    inner class FirstTimeViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val firstTimeView: FirstTimeView = view.findViewById(R.id.first_time_view)
    }

    inner class CountDownViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val countDownView: CountDownView = view.findViewById(R.id.count_down_view)
    }

    inner class AnniversaryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val anniversaryView: AnniversaryView = view.findViewById(R.id.anniversary_view)
    }

    inner class PlusOneViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val plusOneView: PlusOneView = view.findViewById(R.id.plus_one_view)
    }
}
