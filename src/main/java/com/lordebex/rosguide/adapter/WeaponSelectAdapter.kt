/*
 * Shows a list of weapons, each row with an image and a name, and reports the tapped weapon to a
 * caller-supplied callback. The adapter creates a row holder per view from weapon_select_item, and
 * bind fills the row for each position.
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
import com.lordebex.rosguide.model.Weapon
import com.squareup.picasso.Picasso

class WeaponSelectAdapter(
        val items: List<Weapon>,
        val listener: (Weapon) -> Unit
) :
        RecyclerView.Adapter<WeaponSelectAdapter.WeaponViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeaponViewHolder {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself.
        return WeaponViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.weapon_select_item, parent, false))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: WeaponViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    /**
     * The !! throws if a null view is passed.
     */
    class WeaponViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        /**
         * The click listener is set again on every bind, so a recycled row always reports the
         * weapon it currently shows. The image path is resolved against Constants.BASE_URL.
         */
        fun bind(item: Weapon, listener: (Weapon) -> Unit) = with(itemView) {
            itemView.context.let {
                Picasso.with(it).load("${Constants.BASE_URL}${item.image}").into(itemView.findViewById<ImageView>(R.id.ivAvatar))
            }
            itemView.findViewById<TextView>(R.id.tvName).text = item.name
            itemView.setOnClickListener {
                listener(item)
            }
        }

    }
}
