/*
 * Checks each kind of Recommend feed block (video, picture, advert, recommended live) with u1
 * logged in against a fresh backend stub. It reads the stub's records (postPrefers, comments,
 * presences, liveMutes) to confirm the effect of each tap. The block helper opens the feed through
 * RecommendTabTest.openRecommend and jumps to the block before the wanted one. It then fake-drags
 * up one page, so the wanted block is reached by a swipe. Positions are zero-based: position 3 is
 * the block the comments call b4.
 */
package com.hello.pet.livefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.cytavel.allpay.PayTests;
import com.cytavel.atlas.business.main.MainActivity;
import com.hello.pet.R;
import com.hello.pet.livefeed.activity.PetBlockImageActivity;
import com.hello.pet.livefeed.activity.PetSingleLiveActivity;
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment;
import com.hello.pet.livefeed.fragment.block.PetRecommendLiveBlockFragment;
import com.hello.pet.livefeed.fragment.block.PetSinglePictureBlockFragment;
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment;
import com.hello.pet.support.alert.save.SupportPicSaveDialog;
import com.luck.picture.lib.photoview.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import stubs.backend.BackendServer;

/** The blocks of the Recommend feed (video, picture, advert, recommended live), seed user u1 logged in. */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedBlocksTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        PayTests.loginAs(server, "u1");
    }

    @After
    public void tearDown() {
        LiveTestSupport.closeAll();
        LiveTestSupport.logout();
        server.stop();
    }

    /**
     * The Recommend block at that position of the home's feed, once swiped up to from the one
     * before and shown (a swipe makes the block before selecting it, as on a device).
     */
    private static <T extends Fragment> T block(MainActivity home, Class<T> type, int position) {
        // openRecommend is handed position + 1, for example 4 for position 3.
        ViewPager2 pager = RecommendTabTest.openRecommend(home, position + 1).findViewById(R.id.pet_view_page);
        // Jumps to the block before the wanted one without animation; every caller here passes a
        // position of 1 or more, so this index is never negative.
        pager.setCurrentItem(position - 1, false);
        LiveTestSupport.idleFor(Duration.ofSeconds(1)); // the feed settles (a load-more near the end)
        pager.beginFakeDrag();
        for (int i = 0; i < 6; i++) {
            // Six drags of a tenth of the page height each move the pager 60% of a page upward,
            // toward the next block, with about a frame of idling between drags.
            pager.fakeDragBy(-pager.getHeight() / 10f);
            LiveTestSupport.idleFor(Duration.ofMillis(16));
        }
        pager.endFakeDrag();
        LiveTestSupport.idleFor(Duration.ofSeconds(1));
        // Returns the resumed block of the requested type.
        return LiveTestSupport.resumed(home, type);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int count(String records, String postId) {
        // The number of stub records of that kind for the post.
        return server.state().where(records, "postId", postId).size();
    }

    @Test
    public void videoBlockShowsItsPostAndLikesChangeTheServer() {
        PetVideoBlockFragment video = block(LiveTestSupport.home(), PetVideoBlockFragment.class, 3); // b4: post p2
        View content = video.requireView().findViewById(R.id.include_video_content);
        View operation = video.requireView().findViewById(R.id.include_video_operation);
        // The expected text is built from the stub's own user record with an "@" prefix, so seed
        // values are not repeated in the test.
        assertEquals("@" + server.state().find("users", "id", "u3").get("nickname").getAsString(), text(content, R.id.tv_nick_name));
        assertEquals(server.state().find("catHouses", "id", "h2").get("name").getAsString(), text(content, R.id.tv_location_name));

        operation.findViewById(R.id.ll_like).performClick();
        // A like must add one postPrefers record, activate the icon and show a count of 1.
        assertTrue(LiveTestSupport.await(() -> count("postPrefers", "p2") == 1
                && operation.findViewById(R.id.iv_like).isActivated() && text(operation, R.id.tv_like_num).equals("1")));
        LiveTestSupport.idleFor(Duration.ofSeconds(1));
        operation.findViewById(R.id.ll_like).performClick();
        // A second tap removes the record and deactivates the icon.
        assertTrue(LiveTestSupport.await(() -> count("postPrefers", "p2") == 0 && !operation.findViewById(R.id.iv_like).isActivated()));
    }

    @Test
    public void pictureBlockShowsItsPicturesAndLikesAndCommentsChangeTheServer() {
        PetPictureBlockFragment picture = block(LiveTestSupport.home(), PetPictureBlockFragment.class, 1); // b2: post p1
        RecyclerView pictures = picture.requireView().findViewById(R.id.rv_pic);
        // Post p1 has two pictures.
        assertEquals(2, pictures.getAdapter().getItemCount());
        View operation = picture.requireView().findViewById(R.id.include_pic_operation);
        // The seed has 2 comments on p1, so adding one makes 3.
        assertEquals("2", text(operation, R.id.tv_comment_num));

        assertTrue(operation.findViewById(R.id.iv_like).isActivated()); // u1 likes p1
        // Unliking leaves 1 of the 2 records, and liking again brings the count back to 2.
        operation.findViewById(R.id.ll_like).performClick();
        assertTrue(LiveTestSupport.await(() -> count("postPrefers", "p1") == 1
                && !operation.findViewById(R.id.iv_like).isActivated() && text(operation, R.id.tv_like_num).equals("1")));
        operation.findViewById(R.id.ll_like).performClick();
        assertTrue(LiveTestSupport.await(() -> count("postPrefers", "p1") == 2 && operation.findViewById(R.id.iv_like).isActivated()));

        operation.findViewById(R.id.ll_comment).performClick();
        LiveTestSupport.idle();
        // The comment dialog is a child fragment of the block, found by its tag.
        View dialog = picture.getChildFragmentManager().findFragmentByTag("PetBlockCommentDialogFragment").requireView();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("橘子真会晒");
        dialog.findViewById(R.id.tv_comment_send).performClick();
        // Both the stub count and the shown count must reach 3.
        assertTrue(LiveTestSupport.await(() -> count("comments", "p1") == 3 && text(operation, R.id.tv_comment_num).equals("3")));
        assertEquals("u1", server.state().find("comments", "content", "橘子真会晒").get("userId").getAsString());
    }

    @Test
    public void pictureViewerSavesThePictureToTheGallery() {
        MainActivity home = LiveTestSupport.home();
        PetPictureBlockFragment picture = block(home, PetPictureBlockFragment.class, 1);
        RecyclerView pictures = picture.requireView().findViewById(R.id.rv_pic);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (10, 10), 50 ms apart, make a tap on the first picture.
        pictures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pictures.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        LiveTestSupport.idleFor(Duration.ofMillis(500));
        // The started intent is only recorded by the shadow, so the test launches the viewer
        // itself.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PetBlockImageActivity.class.getName(), open.getComponent().getClassName());

        PetBlockImageActivity viewer = LiveTestSupport.launch(PetBlockImageActivity.class, open);
        assertTrue(text(viewer.getWindow().getDecorView(), R.id.tvTitle).endsWith("/2")); // the carousel's picture of two
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        PhotoView photo = pager.findViewById(R.id.photoView);
        photo.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); // what Glide would load
        long down = SystemClock.uptimeMillis();
        // A down with no up, followed by a second of idling, acts as a long press that opens the
        // save dialog.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 4, 4, 0));
        LiveTestSupport.idleFor(Duration.ofSeconds(1));
        ShadowContentResolver gallery = shadowOf(viewer.getContentResolver());
        // The next insert gets id 1, and an output stream is registered for that URI, so the bytes
        // the save writes land in saved.
        gallery.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        gallery.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        SupportPicSaveDialog save = (SupportPicSaveDialog) viewer.getSupportFragmentManager().findFragmentByTag("PetBlockPicSaveDialog");
        save.requireView().findViewById(R.id.btn_save).performClick();
        // The toast confirms the save, and the saved bytes begin with a JPEG header.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals((byte) 0xFF, saved.toByteArray()[0]); // a JPEG
        assertEquals((byte) 0xD8, saved.toByteArray()[1]);
    }

    @Test
    public void advertBlockOpensItsLink() {
        MainActivity home = LiveTestSupport.home();
        PetSinglePictureBlockFragment advert = block(home, PetSinglePictureBlockFragment.class, 6); // b7
        // Clicking the advert must start the single-live activity for h2, passed in the
        // "cathouseId" extra.
        advert.requireView().findViewById(R.id.iv_match_view).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PetSingleLiveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("h2", open.getStringExtra("cathouseId"));
    }

    @Test
    public void recommendLiveBlockShowsTheWatchCountAndMutes() {
        PetRecommendLiveBlockFragment live = block(LiveTestSupport.home(), PetRecommendLiveBlockFragment.class, 5); // b6: h3
        View view = live.requireView();
        // The shown count is 3 plus the number of stub presences in h3; for example, one presence
        // gives "4人在看".
        assertTrue(LiveTestSupport.await(() -> text(view, R.id.pet_recommend_tv_current_watch_count).equals(
                (3 + server.state().where("presences", "catHouseId", "h3").size()) + "人在看")));

        view.findViewById(R.id.pet_recommend_iv_audio_control).performClick();
        // The first tap must create u1's liveMutes record with mute true; after a second, another
        // tap sets it to false.
        assertTrue(LiveTestSupport.await(() -> server.state().find("liveMutes", "owner", "u1") != null
                && server.state().find("liveMutes", "owner", "u1").get("mute").getAsBoolean()));
        LiveTestSupport.idleFor(Duration.ofSeconds(1));
        view.findViewById(R.id.pet_recommend_iv_audio_control).performClick();
        assertTrue(LiveTestSupport.await(() -> !server.state().find("liveMutes", "owner", "u1").get("mute").getAsBoolean()));
    }
}
