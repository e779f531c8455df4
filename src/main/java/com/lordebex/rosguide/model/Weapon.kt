package com.lordebex.rosguide.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//武器
@Parcelize
data class Weapon(
    val image: String,
    val name: String,
    val rank: String,
    val damage: Int,
    val magSize: Int,
    val desc: String,
    val firingRate: Int,
    // The framework's Parcelable has a hidden getStability(); the getter takes another JVM name.
    @get:JvmName("getWeaponStability") val stability: Int,
    val endurance: Int,
    val normalSingleSound: String,    // 声音资源路径, 空为没有
    val silencerSingleSound: String,
    val normalAutoSound: String,
    val silencerAutoSound: String,
    val attachments: String,
    val damHead: Int,
    val damBody: Int,
    val damLeg: Int,
    val hasDropOff: Int               // 1 有伤害衰减, 0 没有
) : Parcelable
