package com.lordebex.rosguide.model

//类别
data class Category(
    val bgRes: String,    // 背景图片名
    val iconRes: String,  // 图标图片文件名
    val title: String
)
