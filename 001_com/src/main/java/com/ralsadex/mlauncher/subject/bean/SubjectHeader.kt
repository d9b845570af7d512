package com.ralsadex.mlauncher.subject.bean

/**
 * 专题集合中一组的标题
 */
data class SubjectHeader(val title: String?)
