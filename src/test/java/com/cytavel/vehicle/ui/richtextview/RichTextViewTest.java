/*
 * Parses a JSON rich-text description with Gson into a RichTextEntity, builds a RichTextView from
 * it with a click callback, and inspects the resulting Spanned. The three segments join into "Feed
 * MimiVIP" at offsets 0–5, 5–9 and 9–12, so each span check reads one of those ranges. The test
 * checks maxLines, a colour carried from the first segment into the second, strikethrough limited
 * to the first, a border on the third, and a link on the second only that passes its text and URL
 * to the callback.
 */
package com.cytavel.vehicle.ui.richtextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import org.robolectric.RuntimeEnvironment;

import com.cytavel.vehicle.ui.richtextview.span.RichBorderSpan;
import com.cytavel.vehicle.ui.richtextview.span.RichClickableSpan;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RichTextViewTest {
    /**
     * The first segment sets red and strikethrough, the second sets only a link, and the third
     * sets only a border; the default colour is #333333, so red on the second segment can only
     * come from the first.
     */
    private static final String JSON = "{\"textAlign\":\"middle\",\"maxLines\":2,\"defaultTextColor\":\"#333333\","
            + "\"defaultTextFontSize\":14,\"richTextDetailList\":["
            + "{\"text\":\"Feed \",\"textColor\":\"#FF0000\",\"isHasDeleteline\":true},"
            + "{\"text\":\"Mimi\",\"textClickLink\":{\"linkUrl\":\"hello://cat/1\"}},"
            + "{\"text\":\"VIP\",\"borderColor\":\"#00FF00\",\"borderWidth\":1}]}";

    @Test
    public void rendersJsonEntityWithStickyStylesLinksAndBorders() {
        RichTextEntity entity = new Gson().fromJson(JSON, RichTextEntity.class);
        List<String> clicks = new ArrayList<>();
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE; it
        // records one "text->url" entry per click.
        RichTextView view = new RichTextView(RuntimeEnvironment.getApplication(), entity,
                (text, link) -> {
                    clicks.add(text + "->" + link.getLinkUrl());
                    return kotlin.Unit.INSTANCE;
                });

        Spanned text = (Spanned) view.getText();
        assertEquals("Feed MimiVIP", text.toString());
        assertEquals(2, view.getMaxLines());
        // the red of the first segment sticks to the second, which sets no colour
        ForegroundColorSpan[] colors = text.getSpans(5, 9, ForegroundColorSpan.class);
        assertEquals(Color.RED, colors[0].getForegroundColor());
        assertEquals(1, text.getSpans(0, 5, StrikethroughSpan.class).length);
        // Strikethrough stays on the first segment, unlike the colour.
        assertEquals(0, text.getSpans(5, 9, StrikethroughSpan.class).length);
        assertEquals(1, text.getSpans(9, 12, RichBorderSpan.class).length);

        RichClickableSpan[] links = text.getSpans(5, 9, RichClickableSpan.class);
        // Calling onClick on the span directly stands in for a touch and must reach the callback
        // exactly once.
        links[0].onClick(view);
        assertEquals(1, clicks.size());
        assertEquals("Mimi->hello://cat/1", clicks.get(0));
        // The first segment sets no link, so it carries no clickable span.
        assertTrue(text.getSpans(0, 5, RichClickableSpan.class).length == 0);
    }
}
