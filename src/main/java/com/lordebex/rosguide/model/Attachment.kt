package com.lordebex.rosguide.model

//附件
data class Attachment(
    val image: String,// 图片文件名
    val name: String,
    val summary: String,
    val time: String,
    val lv: Int = 0 // 等级
)
