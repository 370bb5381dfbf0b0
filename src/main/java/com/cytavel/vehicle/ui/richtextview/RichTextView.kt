/*
 * Renders a RichTextEntity as one styled TextView. setRichText first applies view-wide attributes
 * and resets the default style fields. It then walks the entity's detail list, appending each
 * segment's text and an optional one-space image placeholder to a single SpannableStringBuilder
 * and attaching spans to exactly that appended range. The style fields are shared, carried-forward
 * state: a segment's non-empty value overwrites them, and later segments without their own value
 * reuse it. Images load asynchronously through Glide into ImageSpanTarget, which receives the
 * builder and the placeholder's range, while onMeasure temporarily patches a hidden StaticLayout
 * through reflection so measuring respects maxLines.
 */
package com.cytavel.vehicle.ui.richtextview

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtextview.placeholder.PlaceHolderDrawable
import com.cytavel.vehicle.ui.richtextview.span.AlignVerticalImageSpan
import com.cytavel.vehicle.ui.richtextview.span.FakeBoldSpan
import com.cytavel.vehicle.ui.richtextview.span.RichBorderSpan
import com.cytavel.vehicle.ui.richtextview.span.RichClickableSpan
import com.cytavel.vehicle.ui.richtextview.span.RichLetterSpacingSpan
import com.cytavel.vehicle.ui.richtextview.span.RichTypefaceSpan

import java.lang.reflect.Field

class RichTextView : androidx.appcompat.widget.AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Builds and renders the entity right away; the XML-style constructors leave the view empty
     * until setRichText is called.
     */
    constructor(context: Context, richTextEntity: RichTextEntity) : super(context) {
        setRichText(richTextEntity)
    }

    constructor(
        context: Context,
        richTextEntity: RichTextEntity,
        clickAction: (text: String?, clickLink: TextClickLink?) -> Unit
    ) : super(context) {
        setRichText(richTextEntity, clickAction)
    }

    /**
     * One flag is used by every setSpan call here; with INCLUSIVE_EXCLUSIVE, text inserted at a
     * span's start joins the span and text inserted at its end does not.
     */
    private var spanFlags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE//setSpan中Spanned的flag设置

    /**
     * Running style state: loadDefaultStyles resets it from the entity's defaults, then each
     * segment that sets its own value overwrites it, so if segment one sets "#FF0000" and segment
     * two leaves textColor empty, both come out red.
     */
    private var textColor = ""//默认textColor

    private var textBgColor = ""//默认textBgColor

    private var textFontSize = 0f//默认textFontSize

    private var textFontName = ""//默认textFontName

    private var textFontWeight = ""//默认textFontWeight

    /**
     * Set before spans are built; when true, per-segment link spans are skipped so only the
     * whole-view listener reacts to taps.
     */
    private var allClickable = false//是否全文可点击

    /**
     * 设置对齐方式、行间距、最大行数、省略方式、全文点击及默认样式
     */
    private fun setTextViewAttr(
        richTextEntity: RichTextEntity,
        clickAction: ((text: String?, clickLink: TextClickLink?) -> Unit)? = null
    ) {

        //对齐方式
        textAlignment = when (richTextEntity.textAlign) {
            // LEFT maps to start and MIDDLE to center; any other value, including unknown ones,
            // aligns to the end.
            TextAlignType.LEFT.type -> TEXT_ALIGNMENT_TEXT_START
            TextAlignType.MIDDLE.type -> TEXT_ALIGNMENT_CENTER
            else -> TEXT_ALIGNMENT_TEXT_END
        }
        //行间距
        if (richTextEntity.lineSpacing > 0f) {
            // Only positive spacing is applied, passed through DeviceUtil.a as extra spacing with
            // a multiplier of 1; zero or negative leaves the previous spacing untouched.
            setLineSpacing(DeviceUtil.a(context, richTextEntity.lineSpacing).toFloat(), 1f)
        }

        //最多显示行数
        if (richTextEntity.maxLines > 0) {
            // A non-positive maxLines keeps whatever limit the view already had; onMeasure later
            // reads this value.
            maxLines = richTextEntity.maxLines
        }
        //超出文本部分省略处理原则
        ellipsize = when (richTextEntity.ellipsize) {
            // Unrecognized modes fall back to END.
            EllipsizeMode.MARQUEE.type -> TextUtils.TruncateAt.MARQUEE
            EllipsizeMode.START.type -> TextUtils.TruncateAt.START
            EllipsizeMode.MIDDLE.type -> TextUtils.TruncateAt.MIDDLE
            else -> TextUtils.TruncateAt.END
        }

        //是否全文可点击
        val allClick = richTextEntity.allClickFlag
        if (allClick) {
            allClickable = true
            // A whole-view click reports empty text and a null link.
            setOnClickListener {
                clickAction?.invoke("", null)
            }
        } else {
            allClickable = false
            // Clearing the listener matters when the view is reused with an entity that turns
            // whole-text clicking off.
            setOnClickListener(null)
        }

        //默认富文本样式
        loadDefaultStyles(richTextEntity)
    }

    /**
     * 一个bean转Textview对应的Spanned对象
     * @see richTextEntity 一个RichTextEntity有多个RichTextDetail实体
     *
     */
    private fun setTextViewSpan(
        richTextEntity: RichTextEntity,
        clickAction: ((text: String?, clickLink: TextClickLink?) -> Unit)? = null
    ) {
        // Segments are concatenated in list order; each records the builder length before
        // appending so its spans cover only its own characters, e.g. after "ab" a segment "cde"
        // spans 2 to 5.
        var spanned = SpannableStringBuilder()
        //遍历图文混排bean集合 创建Spanned
        richTextEntity.richTextDetailList.forEach {
            val length = spanned.length
            // Empty text appends nothing, but the image step for the same detail still runs.
            it.text.isNotEmpty().yes {
                val text = it.text
                spanned.append(text)
                // A non-empty borderColor swaps the separate text spans for one RichBorderSpan, so
                // underline, strikethrough, typeface, weight, letter spacing and links are not
                // applied to that segment.
                if (it.borderColor.isEmpty()) appendTextSpan(spanned, it, length, length + text.length, text, clickAction)
                else appendBorderSpan(spanned, it, it.borderColor, length, length + text.length)
            }

            //图文混排时输入图片
            appendImageSpan(spanned, it, spanned.length, spanned.length + 1)
        }

        //创建完Spanned后直接赋值
        text = spanned
        // Needed for RichClickableSpan ranges to receive touch events; without it the link spans
        // do not react.
        movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * 测量时通过反射让DynamicLayout内部的StaticLayout按maxLines计算，测量后再恢复
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reads the static StaticLayout that DynamicLayout keeps; if the field is absent or
        // inaccessible the error is printed and measuring proceeds unchanged.
        val staticLayoutClass = DynamicLayout::class.java
        var staticLayout: StaticLayout? = null
        try {
            val sStaticLayoutField: Field = staticLayoutClass.getDeclaredField("sStaticLayout")
            sStaticLayoutField.isAccessible = true
            staticLayout = sStaticLayoutField.get(staticLayoutClass) as StaticLayout?
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        var mMaximumVisibleLineCountField: Field? = null
        if (null != staticLayout) {
            try {
                mMaximumVisibleLineCountField =
                    StaticLayout::class.java.getDeclaredField("mMaximumVisibleLineCount")
                mMaximumVisibleLineCountField.isAccessible = true
                // Caps that layout's visible line count at the current maxLines only for the
                // duration of super.onMeasure.
                mMaximumVisibleLineCountField.setInt(staticLayout, maxLines)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Resets the count to Int.MAX_VALUE after measuring so the cap does not persist in the
        // static instance.
        if (null != staticLayout && null != mMaximumVisibleLineCountField) {
            try {
                mMaximumVisibleLineCountField.setInt(staticLayout, Int.MAX_VALUE)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 在spanned中追加图片，支持网络url或drawable资源名
     */
    private fun appendImageSpan(
        spanned: SpannableStringBuilder,
        it: RichTextDetail,
        startIndex: Int,
        endIndex: Int
    ) {
        //图片占位文本
        val placeHolderText = " "
        // Details without an image source append nothing; otherwise one space is appended for the
        // image span to cover, and the caller's indices, taken before this append, span exactly
        // that space.
        if (it.imageUrlString.isNotEmpty()) {
            spanned.append(placeHolderText)
            // With a positive imageWidth, a square PlaceHolderDrawable of that width holds the
            // space until the bitmap arrives; without one, the space has no image span yet.
            it.imageWidth.takeIf { it > 0f }?.let { width ->
                spanned.setSpan(
                    AlignVerticalImageSpan(
                        PlaceHolderDrawable(width.toInt(), width.toInt()),
                        it.imageAlign
                    ),
                    startIndex, endIndex, spanFlags
                )
            }
            try {
                // Strings starting with "http" load as URLs; anything else is looked up as a
                // drawable resource name in the app package.
                if (it.imageUrlString.startsWith("http")) {
                    Glide.with(context).load(it.imageUrlString)
                } else {
                    val identifier = resources.getIdentifier(
                        it.imageUrlString, "drawable",
                        context.packageName
                    )
                    Glide.with(context).load(identifier)
                }.asBitmap().override(
                    it.imageWidth.takeIf { it > 0f }?.let {
                        DeviceUtil.a(
                            context, it
                        )
                    } ?: Target.SIZE_ORIGINAL,
                    it.imageHeight.takeIf { it > 0f }?.let {
                        DeviceUtil.a(
                            context, it
                        )
                    } ?: Target.SIZE_ORIGINAL
                ).dontAnimate()
                    .into(ImageSpanTarget(spanned, this, it, startIndex, endIndex))
            } catch (e: Exception) {
                // Setup failures are printed, and the placeholder space stays in the text.
                e.printStackTrace()
            }

        }
    }

    /**
     * 添加文本RichTextDetail.text对应的Spanned
     */
    private fun appendTextSpan(
        spanned: SpannableStringBuilder,
        it: RichTextDetail,
        startIndex: Int,
        endIndex: Int,
        text: String,
        clickAction: ((text: String?, clickLink: TextClickLink?) -> Unit)? = null
    ) {
        //文字颜色
        val textColor = it.textColor
        // Writes into the shared field, so this color also becomes the default for following
        // segments.
        if (textColor.isNotEmpty()) this@RichTextView.textColor = textColor
        // An unparsable color is caught and leaves the segment without a foreground span.
        try {
            spanned.setSpan(
                ForegroundColorSpan(Color.parseColor(this@RichTextView.textColor)),
                startIndex, endIndex, spanFlags
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //背景色
        val richTextBgColor = it.textBgColor
        if (richTextBgColor.isNotEmpty()) textBgColor = richTextBgColor
        if (textBgColor.isNotEmpty()) {
            try {
                spanned.setSpan(
                    BackgroundColorSpan(Color.parseColor(textBgColor)),
                    startIndex, endIndex, spanFlags
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //字体大小
        val fontSize = it.textFontSize.takeIf { it > 0f }
        if (fontSize != null) textFontSize = fontSize
        // The size span is always set, using the carried-forward textFontSize passed through
        // DeviceUtil.b, even when neither the segment nor the entity gave a positive size.
        spanned.setSpan(
            AbsoluteSizeSpan(DeviceUtil.b(context, textFontSize)),
            startIndex, endIndex, spanFlags
        )
        //自定义字体
        val fontName = it.textFontName
        if (fontName.isNotEmpty()) textFontName = fontName
        if (textFontName.isNotEmpty()) {
            try {
                // The font name is read as an asset path; a missing or unreadable file is caught
                // and the typeface span is skipped.
                val typeface = Typeface.createFromAsset(context.assets, textFontName)
                spanned.setSpan(
                    RichTypefaceSpan(typeface),
                    startIndex, endIndex, spanFlags
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //字体粗细
        val fontWeight = it.textFontWeight
        if (fontWeight.isNotEmpty()) textFontWeight = fontWeight
        if (textFontWeight.isNotEmpty()) {
            // "semibold" maps to FakeBoldSpan, "bold" to a real bold StyleSpan, and any other
            // non-empty value to NORMAL.
            val fontWeightStyle =
                if (textFontWeight == "semibold") FakeBoldSpan() //粗体
                else if (textFontWeight == "bold") {//粗体
                    StyleSpan(Typeface.BOLD)
                } else StyleSpan(Typeface.NORMAL)
            spanned.setSpan(
                fontWeightStyle,
                startIndex, endIndex, spanFlags
            )
        }
        //字间距
        if (it.letterSpacing > 0f) {
            // Measures the first character with a default Paint, not the segment's size or
            // typeface; text is non-empty here because the caller only passes non-empty text.
            val characterWidth = Paint().measureText(text, 0, 1)
            val letterSpacingSpan =
                RichLetterSpacingSpan(DeviceUtil.a(context, it.letterSpacing), characterWidth)
            spanned.setSpan(letterSpacingSpan, startIndex, endIndex, spanFlags)
        }
        //中间横线
        it.isHasDeleteline.yes {
            // Unlike colors and fonts, strikethrough, underline and letter spacing are not carried
            // forward and apply only to the segment that sets them.
            spanned.setSpan(
                StrikethroughSpan(),
                startIndex, endIndex, spanFlags
            )
        }
        //底部横线
        it.isHasUnderline.yes {
            spanned.setSpan(
                UnderlineSpan(),
                startIndex, endIndex, spanFlags
            )
        }
        //跳转链接
        if (!allClickable && null != it.textClickLink) {
            spanned.setSpan(
                RichClickableSpan(text, it.textClickLink, true, clickAction = clickAction),
                startIndex, endIndex,
                spanFlags
            )
        }
    }

    /**
     * 添加描边文本RichTextDetail.text对应的Spanned
     */
    private fun appendBorderSpan(
        spanned: SpannableStringBuilder,
        it: RichTextDetail,
        borderColor: String,
        startIndex: Int,
        endIndex: Int
    ) {
        // Any parse failure below skips the whole border span, though the style fields updated
        // before it stay changed.
        try {
            //文字颜色
            val textColor = it.textColor
            // Same carry-forward as appendTextSpan, but the font name and weight are neither read
            // nor updated here.
            if (textColor.isNotEmpty()) this@RichTextView.textColor = textColor
            //字体大小
            val fontSize = it.textFontSize.takeIf { it > 0f }
            if (fontSize != null) textFontSize = fontSize
            //背景色
            val richTextBgColor = it.textBgColor
            if (richTextBgColor.isNotEmpty()) textBgColor = richTextBgColor
            val parsedTextColor = Color.parseColor(this@RichTextView.textColor)
            val fontSizePx = DeviceUtil.b(context, textFontSize)
            val borderWidth = it.borderWidth
            val borderColor = Color.parseColor(borderColor)
            val cornerRadius = DeviceUtil.a(context, it.borderCornerRadius)
            val insetPadding = DeviceUtil.a(context, it.borderInset)
            val outsetPadding = DeviceUtil.a(context, it.borderOutset)
            // Null is passed when no background color is set.
            val bgColor = if (textBgColor.isNotEmpty()) Color.parseColor(textBgColor) else null
            spanned.setSpan(
                RichBorderSpan(
                    textColor = parsedTextColor,
                    fontSize = fontSizePx,
                    borderWidth = borderWidth,
                    borderColor = borderColor,
                    cornerRadius = cornerRadius,
                    insetPadding = insetPadding,
                    outsetPadding = outsetPadding,
                    bgColor = bgColor
                ),
                startIndex,
                endIndex,
                spanFlags
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载默认样式
     */
    private fun loadDefaultStyles(richTextEntity: RichTextEntity) {
        // Resets all five carried-forward fields so styles from a previous setRichText do not leak
        // into the next.
        textColor = richTextEntity.defaultTextColor
        textBgColor = richTextEntity.defaultTextBgColor
        textFontSize = richTextEntity.defaultTextFontSize
        textFontName = richTextEntity.defaultTextFontName
        textFontWeight = richTextEntity.defaultTextFontWeight
    }

    /**
     * 设置一条RichText
     * */
    fun setRichText(
        richTextEntity: RichTextEntity?,
        clickAction: ((text: String?, clickLink: TextClickLink?) -> Unit)? = null
    ) {
        // A null entity leaves the current text, attributes and listener as they were; otherwise
        // attributes run first because they set allClickable and the default styles that the span
        // pass reads.
        if (null == richTextEntity)
            return

        //设置对齐方式、行间距、最大行数、省略方式等属性
        setTextViewAttr(richTextEntity, clickAction)
        //一个Bean为对应的一个Spanned对象
        setTextViewSpan(richTextEntity, clickAction)
    }

}
