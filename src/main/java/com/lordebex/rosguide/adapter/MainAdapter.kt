/*
 * Shows Category items as main_item rows, each with a background image, an icon and a title, and
 * calls the listener with the tapped category. bind loads both images with Picasso from
 * Constants.BASE_URL plus the category's bgRes or iconRes path. Picasso resizes the background to
 * a square sized from the screen width, then center-crops it.
 */
package com.lordebex.rosguide.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordebex.rosguide.R
import com.lordebex.rosguide.common.Constants
import com.lordebex.rosguide.common.Utils
import com.lordebex.rosguide.model.Category
import com.squareup.picasso.Picasso

class MainAdapter(val items: List<Category>, val listener: (Category) -> Unit) :
    RecyclerView.Adapter<MainAdapter.MainViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        return MainViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.main_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class MainViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * Read from the system Resources on each access, so it gives the whole display's width in
         * pixels, not the width of the RecyclerView.
         */
        val screenWidth: Int
            get() = Resources.getSystem().displayMetrics.widthPixels

        fun bind(item: Category, listener: (Category) -> Unit) {
            with(itemView) {
                // Side of the square background is the screen width less
                // Utils.convertDpToPixel(20f). For example, with 1080 px and a result of 60, the
                // image is decoded at 1020 by 1020 and cropped to fill it.
                val width = screenWidth - Utils.convertDpToPixel(20f, itemView.context)
                Picasso.with(itemView.context)
                    .load(Constants.BASE_URL + item.bgRes)
                    .centerCrop()
                    .resize(width.toInt(), width.toInt())
                    .into(findViewById<ImageView>(R.id.ivBackground))
                Picasso.with(itemView.context)
                    .load(Constants.BASE_URL + item.iconRes)
                    .into(findViewById<ImageView>(R.id.ivIcon))
                findViewById<TextView>(R.id.tvTitle).text = item.title
                setOnClickListener {
                    listener(item)
                }
            }
        }
    }
}
