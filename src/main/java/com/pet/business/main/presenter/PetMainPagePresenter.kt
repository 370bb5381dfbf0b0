/*
 * Presenter contract for the main page: start, load card modules, pull-to-refresh, and release
 * resources.
 */
package com.pet.business.main.presenter

import com.cytavel.library.lego.api.model.ModuleEntity

interface PetMainPagePresenter {
    /**
     * 页面开始展示
     */
    fun start()

    /**
     * 装载节卡片信息
     */
    fun setModules(modules: List<ModuleEntity>)

    /**
     * 释放资源
     */
    fun destroy()

    /**
     * 下拉刷新
     */
    fun refresh()
}
