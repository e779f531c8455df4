/*
 * Shows a list of Attachment items in a RecyclerView, one attachment_item row each, and calls the
 * given listener with the tapped item. onCreateViewHolder inflates a row, and onBindViewHolder
 * passes the item at that position to AttachmentViewHolder.bind. bind loads the image with Picasso
 * from Constants.BASE_URL plus the item's image path, then fills the name, summary and time
 * fields.
 */
package com.lordebex.rosguide.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordebex.rosguide.R
import com.lordebex.rosguide.common.Constants
import com.lordebex.rosguide.model.Attachment
import com.squareup.picasso.Picasso

class AttachmentAdapter(val items: List<Attachment>, val listener: (Attachment) -> Unit) :
    RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return AttachmentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.attachment_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    /**
     * itemView!! makes a null view fail at once with an exception when the holder is created,
     * rather than later in bind.
     */
    class AttachmentViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        fun bind(item: Attachment, listener: (Attachment) -> Unit) {
            with(itemView) {
                Picasso.with(itemView.context)
                    .load(Constants.BASE_URL + item.image)
                    .into(findViewById<ImageView>(R.id.tvAttachmentIcon))
                findViewById<TextView>(R.id.tvAttachmentName).text = item.name
                findViewById<TextView>(R.id.tvInfo).text = item.summary
                // Rows are recycled, so both branches are needed: without setting VISIBLE again, a
                // row that once showed an attachment with an empty time would keep tvSupplyDesc
                // hidden for every later item.
                if (item.time.isEmpty()) {
                    findViewById<TextView>(R.id.tvSupplyDesc).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvSupplyDesc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSupplyDesc).text = item.time
                }
                setOnClickListener {
                    listener(item)
                }
            }
        }
    }
}
