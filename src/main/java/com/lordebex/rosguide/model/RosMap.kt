package com.lordebex.rosguide.model

//地图
data class RosMap(
    val map: Int,
    val name: String
)
