/*
 * Lists Attachment items as supply_item rows showing image, name, summary and time, and passes the
 * tapped item to the listener. It uses the same model as AttachmentAdapter but a different layout.
 * It also sets the time text on every bind without hiding the field when the time is empty.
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

class SuppliesAdapter(val items: List<Attachment>, val listener: (Attachment) -> Unit) :
    RecyclerView.Adapter<SuppliesAdapter.SupplyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupplyViewHolder {
        return SupplyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.supply_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SupplyViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    class SupplyViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        fun bind(item: Attachment, listener: (Attachment) -> Unit) {
            with(itemView) {
                // Picasso loads the image asynchronously from Constants.BASE_URL plus item.image,
                // and the rest of bind goes on without waiting for it.
                Picasso.with(itemView.context)
                    .load(Constants.BASE_URL + item.image)
                    .into(findViewById<ImageView>(R.id.tvSupplyIcon))
                findViewById<TextView>(R.id.tvSupplyName).text = item.name
                findViewById<TextView>(R.id.tvSupplyDesc).text = item.summary
                findViewById<TextView>(R.id.tvSupplyTime).text = item.time
                setOnClickListener {
                    listener(item)
                }
            }
        }
    }
}
