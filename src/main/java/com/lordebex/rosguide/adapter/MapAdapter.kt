/*
 * Lists RosMap entries as map_item rows and passes the tapped map to the listener. Unlike the
 * other row binders shown, bind sets the picture from a local drawable resource id in item.map
 * rather than loading a URL with Picasso.
 */
package com.lordebex.rosguide.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordebex.rosguide.R
import com.lordebex.rosguide.model.RosMap

class MapAdapter(val maps: List<RosMap>, val listener: (RosMap) -> Unit) :
    RecyclerView.Adapter<MapAdapter.MapViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapViewHolder {
        return MapViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.map_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MapViewHolder, position: Int) {
        holder.bind(maps[position], listener)
    }

    override fun getItemCount(): Int {
        return maps.size
    }

    class MapViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        fun bind(item: RosMap, listener: (RosMap) -> Unit) {
            with(itemView) {
                findViewById<ImageView>(R.id.ivMap).setImageResource(item.map)
                findViewById<TextView>(R.id.tvMapName).text = item.name
                // A new listener is set on each bind and replaces the one from the row's previous
                // item, so a recycled row reports only the item it currently shows.
                setOnClickListener {
                    listener(item)
                }
            }
        }
    }
}
