package com.lordebex.rosguide.model

//补给物品
data class Supply(
    val image: Int,      // 图片资源ID
    val name: String,
    val time: String,
    val desc: String
)
