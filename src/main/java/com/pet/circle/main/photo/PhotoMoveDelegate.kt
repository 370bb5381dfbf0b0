/*
 * Lets the user long-press and drag items of a GridImageAdapter in any direction to reorder its
 * data list, with swiping turned off. Holders of view type 1 are left out: they get no drag
 * drawing and no selection fade, and nothing can be dropped onto them. A picked-up item fades to
 * 0.7 alpha and grows to 1.1x scale over 50 ms. On release it returns to full opacity and scale.
 * Two flags alternate so that each grow is paired with one shrink.
 */
package com.pet.circle.main.photo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.pet.circle.main.adapter.GridImageAdapter

import java.util.Collections

class PhotoMoveDelegate(private var adapter: GridImageAdapter) :
    ItemTouchHelper.Callback() {

    /**
     * Cleared when a grow starts and set again only when a shrink ends, so the per-frame
     * onChildDraw starts one grow per drag.
     */
    private var scaleUpEnabled = true
    /**
     * Set only when a grow animation ends, so clearView shrinks only an item that has finished
     * growing.
     */
    private var scaleDownEnabled = false

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Drag in all four directions; swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.LEFT.or(ItemTouchHelper.UP.or(ItemTouchHelper.DOWN.or(ItemTouchHelper.RIGHT))), 0)

    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Type 1 holders skip super.onChildDraw, so they are not moved by the drag offset.
        if (viewHolder.itemViewType != 1) {
            if (scaleUpEnabled) {
                scaleUpEnabled = false
                val animatorSet = AnimatorSet()
                val scaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.0f, 1.1f)
                val scaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.0f, 1.1f)
                animatorSet.playTogether(scaleX, scaleY)
                animatorSet.duration = 50
                animatorSet.interpolator = LinearInterpolator()
                animatorSet.start()

                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        scaleDownEnabled = true
                    }
                })
            }
            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }

    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        try {
            // These positions are used directly as indices into adapter.getData().
            val fromPosition = source.absoluteAdapterPosition
            val toPosition = target.absoluteAdapterPosition
            if (target.itemViewType != 1) {
                // Bubble the dragged item step by step to its new position
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(adapter.getData(), i, i + 1)
                    }
                } else {
                    for (i in fromPosition downTo  toPosition+1) {
                        Collections.swap(adapter.getData(), i, i - 1)
                    }
                }
                // One move notice matches the list after the chain of swaps, so RecyclerView
                // animates a single item moving.
                adapter.notifyItemMoved(fromPosition, toPosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    /**
     * A long press starts the drag with no explicit startDrag call.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder.itemViewType != 1) {
            // Undoes the 0.7 alpha set when the drag began.
            viewHolder.itemView.alpha = 1.0f
            if (scaleDownEnabled) {
                scaleDownEnabled = false
                val animatorSet = AnimatorSet()
                val scaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.1f, 1.0f)
                val scaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.1f, 1.0f)
                animatorSet.playTogether(scaleX, scaleY)
                animatorSet.interpolator = LinearInterpolator()
                animatorSet.duration = 50
                animatorSet.start()
                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        scaleUpEnabled = true
                    }
                })
            }
            super.clearView(recyclerView, viewHolder)
            // Rebinds the dropped item at its final position.
            adapter.notifyItemChanged(viewHolder.absoluteAdapterPosition)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // ItemTouchHelper passes null when returning to idle. Null maps to type 1, so super is
        // then skipped.
        val type = viewHolder?.itemViewType ?: 1
        if (type != 1) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder?.itemView?.alpha = 0.7f
            }
            super.onSelectedChanged(viewHolder, actionState)
        }
    }

}
