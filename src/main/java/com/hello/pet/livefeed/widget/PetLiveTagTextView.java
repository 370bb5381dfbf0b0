/*
 * Builds one chat-message line as spanned text: a row of tag pills drawn as images, then a
 * coloured nickname, then the message body, and optionally a thumbnail that is loaded from the
 * network after the text is shown. setContentAndTag does all of the assembly. Each region gets a
 * ClickableSpan that reports a TagClickListener code along with the BlockChatMessageItemData last
 * passed to setBlockRoomData. The listener and the data are both read when the click happens, so
 * their setters may be called before or after setContentAndTag.
 */
package com.hello.pet.livefeed.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.hello.pet.R;
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData;
import com.hello.pet.support.utils.PetOssUtils;
import com.cytavel.ads.utils.DpUtils;

import java.util.List;

/**
 * 用于文字加标签的textlayout
 */
public class PetLiveTagTextView extends AppCompatTextView {

    private BlockChatMessageItemData blockRoomData;
    private TagClickListener tagClickListener;
    private Context mContext;
    private TextView tv_tag;
    private ImageView iv_tag_icon;
    private View view;
    private ImageView iv_place;
    /**
     * Rebuilt on every setContentAndTag call; it holds the plain characters that the spans are
     * laid over.
     */
    private StringBuffer content_buffer;

    public PetLiveTagTextView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 把一个view转为bitmap
     */
    private static Bitmap convertViewToBitmap(View view) {
        // Measures with UNSPECIFIED in both directions so the view takes its natural wrap size. It
        // then lays the view out at that size so the drawing cache has non-zero dimensions to
        // render into.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }


    public PetLiveTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PetLiveTagTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 获取截止到当前位置的总字符长度
     */
    private int getLastLength(List<String> set, int lastPosition) {
        // Sums the lengths of the strings before index lastPosition, which gives that tag's start
        // offset. For example, ["Cat","Food"] at index 1 gives 3.
        int length = 0;
        for (int i = 0; i < lastPosition; i++) {
            length += set.get(i).length();
        }
        return length;
    }

    public void setBlockRoomData(BlockChatMessageItemData blockRoomData) {
        this.blockRoomData = blockRoomData;
    }

    /**
     * Preconditions: contents, nickName and content are non-null, and resId has an entry for every
     * index of contents, because each tag reads its icon at the same index.
     */
    public void setContentAndTag(final List<String> contents, String nickName, String content, String picture, final List<Integer> resId, String ossid) {
        if (!TextUtils.isEmpty(picture)) {
            // Rewrites the picture URL to request a 36x20 dp image, the same size the thumbnail
            // span is given further down.
            picture = PetOssUtils.INSTANCE.buildImageUrl(picture, DpUtils.dip2px(36), DpUtils.dip2px(20));
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setLineHeight(DpUtils.dip2px(20.0f));
        // Character layout is every tag string, then nickName, then content, then two spaces.
        // Example: tags Cat and Food, nickname Amy and content hi give CatFoodAmyhi plus two
        // spaces, with tags at 0-3 and 3-7, the nickname at 7-10, the content at 10-12 and the
        // thumbnail slot at 12-13.
        content_buffer = new StringBuffer();
        for (String str : contents) {
            content_buffer.append(str);
        }
        content_buffer.append(nickName);
        content_buffer.append(content);

        // The first trailing space is the character the thumbnail span covers. Without these
        // spaces, position+1 would run past the end of the text and setSpan would throw.
        content_buffer.append("  ");
        SpannableString spannableString = new SpannableString(content_buffer);
        int endPosition = 0;

        for (int i = 0; i < contents.size(); i++) {
            String data = contents.get(i);
            final int finalI = i;
            //word
            View view = LayoutInflater.from(mContext).inflate(R.layout.pet_live_msg_tag_layout, null);
            tv_tag = view.findViewById(R.id.tv_tag);
            tv_tag.setText(data);

            iv_tag_icon = view.findViewById(R.id.iv_tag_icon);
            iv_tag_icon.setImageResource(resId.get(i));
            // The background follows the icon: the food icon gets the yellow background, the
            // calendar icon the green one, and any other icon the purple one. The click handler
            // below maps icons the same way to TAG_FOOD, TAG_CALENDAR or TAG_CAT.
            LinearLayout ll_tag = view.findViewById(R.id.ll_tag);
            //background
            ll_tag.setBackgroundResource(resId.get(i) == R.drawable.pet_live_chat_food_icon ? R.drawable.pet_live_message_tag_yellow_linear_bg
                    : resId.get(i) == R.drawable.pet_live_chat_calendar_icon ? R.drawable.pet_live_message_tag_green_linear_bg : R.drawable.pet_live_message_tag_purle_linear_bg);

            //2.获取到word的view 转化成bitmap,生成一个drawable
            Bitmap bitmap = convertViewToBitmap(view);
            Drawable drawable = new BitmapDrawable(bitmap);
            // The bounds use the size from the layout pass in convertViewToBitmap, so the image
            // span is exactly as wide and tall as the rendered pill.
            drawable.setBounds(0, 0, view.getWidth(), view.getHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
            int startPosition = getLastLength(contents, i);
            // After the loop, endPosition is the total length of all tags, which is where nickName
            // starts; with no tags it stays 0.
            endPosition = startPosition + data.length();
            Log.e("tag", "the start is" + startPosition + "the end is" + endPosition);
            spannableString.setSpan(imageSpan, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (tagClickListener == null) {
                        return;
                    }
                    tagClickListener.tagClick(blockRoomData, resId.get(finalI) == R.drawable.pet_live_chat_food_icon ? TagClickListener.TAG_FOOD : resId.get(finalI) == R.drawable.pet_live_chat_calendar_icon ? TagClickListener.TAG_CALENDAR : TagClickListener.TAG_CAT);
                }
            }, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), R.color.pet_live_ff82e5ff, null)), endPosition, endPosition + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //nickname click
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (tagClickListener != null) {
                    tagClickListener.tagClick(blockRoomData, TagClickListener.TAG_NICKNAME);
                }
            }

            // Replaces ClickableSpan's default link styling so that the nickname keeps its colour
            // and has no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.pet_live_ff82e5ff));
                ds.setUnderlineText(false);
            }
        }, endPosition, endPosition + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int position = endPosition + nickName.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getContext().getResources(), R.color.pet_live_ffebebeb, null));

        final String finalPicture = picture;
        // Tapping the message body also reports TAG_PICTURE, but only when a picture URL exists;
        // otherwise the tap does nothing.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (tagClickListener != null && !TextUtils.isEmpty(finalPicture)) {
                    tagClickListener.tagClick(blockRoomData, TagClickListener.TAG_PICTURE);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.pet_live_ffebebeb));
                ds.setUnderlineText(false);
            }
        }, position, position + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, position, position + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        position += content.length();
        // When a picture exists, a local white background drawable holds the thumbnail slot until
        // the network image arrives.
        if (!TextUtils.isEmpty(picture)) {
            Drawable drawable_image = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.pet_live_message_tag_whilte_linear_bg, null);
            drawable_image.setBounds(0, 0, DpUtils.dip2px(36), DpUtils.dip2px(20));
            // The left margin of 12 is raw pixels and is not converted from dp.
            final PetCenterImageSpan petImageSpan = new PetCenterImageSpan(drawable_image, 12, 0);
            spannableString.setSpan(petImageSpan, position, position + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (tagClickListener != null) {
                        tagClickListener.tagClick(blockRoomData, TagClickListener.TAG_PICTURE);
                    }
                }
            }, position, position + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            {
                // Setting the text as SPANNABLE makes getText return a Spannable, so the Glide
                // callback can swap spans on that same object later.
                this.setText(spannableString, BufferType.SPANNABLE);
                /**
                 * 把textview中的ImageSpan的内容替换成glide获取到的图 就得到了网络图
                 */
                final Spannable spans = (Spannable) this.getText();
                // The ImageView serves only as a Glide target and is not attached here; the loaded
                // drawable is moved into the text instead.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.pet_live_chat_msg_pic_layout,null,false);
                iv_tag_icon = view.findViewById(R.id.iv_chat_msg_picture);
                Glide.with(getContext()).load(picture)
                        .transform(new GlideRoundImage(getContext(), 2))
                        .into(new GlideDrawableImageViewTarget(iv_tag_icon) {
                            // Load start and load failure are left empty, so if the load fails the
                            // placeholder drawable stays in the text.
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                            }
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {

                            }
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                // Reads the placeholder's current range before removing it, so the
                                // replacement sits over the same character.
                                int start = spans.getSpanStart(petImageSpan);
                                int end = spans.getSpanEnd(petImageSpan);
                                // Uses the same 36x20 dp size as the placeholder, so the line's
                                // width and height stay the same when the image arrives.
                                resource.setBounds(0, 0, DpUtils.dip2px(36),DpUtils.dip2px(20));
                                spans.removeSpan(petImageSpan);
                                spans.setSpan(new PetCenterImageSpan(resource,12, 0), start, end,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            }

                        });
            }
        } else {
            // Without a picture the text is set directly, and the two trailing spaces remain as
            // blank space.
            this.setText(spannableString);
        }

        // LinkMovementMethod sends touches to the ClickableSpans. The transparent highlight hides
        // the tint that tapping a span would otherwise show.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }
    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Codes passed as tagId: TAG_FOOD, TAG_CALENDAR and TAG_CAT come from a tag's icon,
     * TAG_NICKNAME from the nickname, and TAG_PICTURE from the thumbnail or the message body.
     */
    public interface TagClickListener {
        int TAG_FOOD = 0;
        int TAG_CAT = 1;
        int TAG_CALENDAR = 2;
        int TAG_PICTURE = 3;
        int TAG_NICKNAME = 4;

        void tagClick(BlockChatMessageItemData blockRoomData, int tagId);
    }


}
