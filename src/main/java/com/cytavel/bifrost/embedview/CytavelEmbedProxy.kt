/*
 * Maps an embed type sent by the render layer to the class of the view that renders it.
 */
package com.cytavel.bifrost.embedview

import com.cytavel.bifrost.embedview.customview.HBEmbedBarrageView
import com.mpaas.mriver.integration.embed.RVEmbedProxy

class CytavelEmbedProxy : RVEmbedProxy {
  override fun getEmbedViewClass(type: String?):Class<*>? {
    //这里也可以根据不同的type做不同的处理；
    //我们根据渲染层传过来的type，返回不同的class
    //如果是custom_barrage，就返回弹幕组件的class
    // 流程是先在应用层注册，然后在渲染层传相同的type，加载相应的组件
    if (type.equals("custom_barrage", ignoreCase = true)) {
      return HBEmbedBarrageView::class.java;
    }
    // Any type other than custom_barrage (case ignored) gets null, and so does a null type.
    return null
  }
}
