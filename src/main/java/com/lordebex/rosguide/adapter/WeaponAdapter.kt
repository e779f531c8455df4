/*
 * Lists Weapon items as weapon_item rows with avatar, name, damage, magazine size and rank, and
 * passes the tapped weapon to the listener. Each bind loads the avatar with Picasso from
 * Constants.BASE_URL plus item.image and writes the text fields directly.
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

class WeaponAdapter(val items: List<Weapon>, val listener: (Weapon) -> Unit) :
    RecyclerView.Adapter<WeaponAdapter.WeaponViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeaponViewHolder {
        return WeaponViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.weapon_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: WeaponViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    /**
     * All four text fields and the click listener are overwritten on each bind, so a recycled row
     * shows no text from the weapon it held before.
     */
    class WeaponViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        fun bind(item: Weapon, listener: (Weapon) -> Unit) {
            with(itemView) {
                Picasso.with(itemView.context)
                    .load(Constants.BASE_URL + item.image)
                    .into(findViewById<ImageView>(R.id.ivAvatar))
                findViewById<TextView>(R.id.tvName).text = item.name
                // TextView.text takes a CharSequence, so damage and magSize are converted with
                // toString; a damage of 30 shows as "30".
                findViewById<TextView>(R.id.tvDamage).text = item.damage.toString()
                findViewById<TextView>(R.id.tvMagSize).text = item.magSize.toString()
                findViewById<TextView>(R.id.tvRank).text = item.rank
                setOnClickListener {
                    listener(item)
                }
            }
        }
    }
}
