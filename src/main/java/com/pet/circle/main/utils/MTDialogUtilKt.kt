/*
 * Builds and shows two-button dialogs: a title-only one through Builder04 and a title-plus-content
 * one through Builder02. Both functions return silently on a null context. They configure left and
 * right ButtonParams with the same call sequence and hand the title, the content if any, and both
 * buttons to the builder. They then call show() on whatever the builder's final a() returns.
 */
@file:JvmName("MTDialogUtilKt")

package com.pet.circle.main.utils

import android.content.Context
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider.ButtonParams
import com.cytavel.ui.util.NoDoubleClickListener

/**
 * 显示标题弹层
 * @param  title 标题
 * @param  leftText 左按钮
 * @param  leftClick 左按钮事件
 * @param  rightText 右按钮
 * @param  rightClick 右按钮事件
 */
fun showTitleDialog(
    context: Context?,
    title: String,
    leftText: String,
    leftClick: NoDoubleClickListener?,
    rightText: String,
    rightClick: NoDoubleClickListener?,
) {
    context ?: return
    // The left button always passes 1 and the right 0 as the first argument, while the other calls
    // are identical; the same pairing repeats in showContentDialog.
    val leftButton = ButtonParams().apply {
        a(1)
        a(true)
        a(leftText)
        a(leftClick)
    }
    val rightButton = ButtonParams().apply {
        a(0)
        a(true)
        a(rightText)
        a(rightClick)
    }
    HMUIDialogHelper.Builder04(context)
        .a(title)
        .a(leftButton)
        .a(rightButton)
        .a().apply {
            show()
        }
}

/**
 * 显示内容弹层
 * @param  title 标题
 * @param  leftText 左按钮
 * @param  leftClick 左按钮事件
 * @param  rightText 右按钮
 * @param  rightClick 右按钮事件
 */
fun showContentDialog(
    context: Context?,
    title: String,
    content: String,
    leftText: String,
    leftClick: NoDoubleClickListener?,
    rightText: String,
    rightClick: NoDoubleClickListener?,
) {
    context ?: return
    val leftButton = ButtonParams().apply {
        a(1)
        a(true)
        a(leftText)
        a(leftClick)
    }
    val rightButton = ButtonParams().apply {
        a(0)
        a(true)
        a(rightText)
        a(rightClick)
    }
    HMUIDialogHelper.Builder02(context)
        .a(title)
        .b(content)
        .a(leftButton)
        .a(rightButton)
        .a().apply {
            show()
        }
}
