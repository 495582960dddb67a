/*
 * Generic RecyclerView adapter that inflates one layout for every row and delegates binding to the
 * viewHolder lambda. It can wire click and long-click callbacks on one child view, reporting the
 * row position. setNewList swaps the data and rebinds every row.
 */
package com.evnotec.ui.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class BaseAdapter<T>(
  var layoutId: Int,
  var list: List<T>? = null,
  var viewHolder: (RecyclerView.ViewHolder, T) -> Unit,
  var clickableView: Int = 0,
  var clickListener: ((View, Int) -> Unit)? = null,
  var longClickListener: ((View, Int) -> Unit)? = null,
) :
  RecyclerView.Adapter<BaseAdapter<T>.ViewHolder>() {

  /**
   * The new list may differ in size from the old one or be null, so the whole list is rebound.
   */
  @SuppressLint("NotifyDataSetChanged")
  fun setNewList(list: List<T>?) {
    this.list = list
    notifyDataSetChanged()
  }

  /**
   * A null list gives zero rows, so onBindViewHolder is only reached while a list is set.
   */
  override fun getItemCount() = list?.size ?: 0

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    viewHolder(holder, list!![position])
  }

  inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
      // A clickableView of 0 means no listeners are attached; a non-zero id must exist in the
      // layout or the !! throws.
      if (clickableView > 0) {
        view.findViewById<View>(clickableView)!!.apply {
          setOnClickListener {
            // The position is read when the click happens, so it follows rows that moved after
            // binding.
            clickListener?.invoke(it, bindingAdapterPosition)
          }
          setOnLongClickListener {
            longClickListener?.invoke(it, bindingAdapterPosition)
            // Returning true marks the long click as consumed, so no plain click is also
            // delivered.
            true
          }
        }
      }
    }
  }
}
