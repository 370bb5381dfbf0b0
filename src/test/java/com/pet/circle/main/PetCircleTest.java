/*
 * Exercises the pet circle tab inside the home against a running backend, with user u1 logged in
 * and a simulated GPS fix. Each test drives the UI and then reads the backend state or the app's
 * views: paging and refresh, likes, comments and replies, deletes, the unread header and bottom
 * badge, publishing with an upload, and the picture and video viewers. Helpers lay out
 * RecyclerView rows on demand, gather text under a view, fill the comment input fragment and
 * confirm dialogs. Setup gives post p2 a local video file so the player screen has a path to open.
 */
package com.pet.circle.main;

import static com.pet.business.MeTests.home;
import static com.pet.business.MeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.router.HelloRouter;
import com.cytavel.networking.http.core.Fetch;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hello.pet.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.photoview.PhotoView;
import com.pet.circle.main.fragment.PetCircleInputFragment;
import com.pet.circle.main.utils.PetCircleEvent;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendServer;
import stubs.backend.CircleActions;

/** The pet circle tab, from the home, against the backend stand-in; seed user u1 is logged in. */
@RunWith(RobolectricTestRunner.class)
public class PetCircleTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Logs in as MeTests.startLoggedIn does, but clears the client cache between starting the
        // server and creating the session, and grants only fine location.
        server = BackendServer.start();
        Fetch.getRetrofitCache().clear(); // gateway clients an earlier test made before any server ran
        String token = server.state().newSession("u1");
        DBAccessor.getInstance().getUserAccessor().setUserId("u1");
        DBAccessor.getInstance().getUserAccessor().setToken(token);
        Fetch.setToken(token);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.30);
        here.setLongitude(121.50);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        LocationManager.getInstance().startLocation(app);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p2.mp4");
        // The file holds sixteen zero bytes; the video check only asks that the player screen gets
        // a player and stays open.
        Files.write(video.toPath(), new byte[16]);
        synchronized (server.state()) {
            JsonArray videos = new JsonArray();
            videos.add(video.getAbsolutePath());
            // p2 is a seed post; the videos array points its card at this local path, written
            // under the state lock because server threads read it.
            server.state().find("posts", "id", "p2").add("videos", videos);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedPagesAndRefreshesFromTheServer() {
        // Nine posts on top of the three seed posts make twelve.
        addPosts(9);
        MainActivity home = home("petCircle");
        RecyclerView list = list(home);
        // Header plus the first ten of twelve posts gives 11.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        SmartRefreshLayout refresh = circle(home).mRootView.findViewById(R.id.refreshView);
        refresh.autoLoadMore();
        // The load-more brings the other two: 1 + 12 = 13.
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        addPosts(1);
        // Two seconds of looper time pass first; autoRefresh returns false when the refresh does
        // not start, which the assert catches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(refresh.autoRefresh());
        // The refresh resets the list to one page: header plus ten posts, though thirteen posts
        // now exist.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The post just added has createTime now, newer than all others, so it sits in row 1.
        assertEquals("第0条", text(item(list, 1), R.id.tvContent));
    }

    @Test
    public void likeCommentAndReplyChangeTheServer() throws Exception {
        MainActivity home = home("petCircle");
        RecyclerView list = list(home);
        // Header plus seed posts p3, p2 and p1, in that order by position.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        View p3 = item(list, 1);
        p3.findViewById(R.id.imgStar).performClick();
        // Waiting on both the server row and the selected star means the like round trip finished
        // before the second tap.
        waitFor(() -> prefer("p3", "u1") && item(list, 1).findViewById(R.id.imgStar).isSelected());
        Thread.sleep(600);
        item(list, 1).findViewById(R.id.imgStar).performClick();
        waitFor(() -> !prefer("p3", "u1"));

        item(list, 1).findViewById(R.id.imgCommand).performClick();
        publishInput(home, "喵喵真可爱");
        // The comment must be stored on the server and shown in p3's comment list before its type
        // is read.
        waitFor(() -> comment("喵喵真可爱") != null && text(item(list, 1), R.id.commentRecyclerView).contains("喵喵真可爱"));
        // A direct comment is stored with commentType 3; the reply below is stored with 5.
        assertEquals(3, comment("喵喵真可爱").get("commentType").getAsInt());

        View p1 = item(list, 3);
        RecyclerView comments = p1.findViewById(R.id.commentRecyclerView);
        comments.findViewHolderForAdapterPosition(0).itemView.performClick(); // c2, by u3
        publishInput(home, "同意");
        waitFor(() -> comment("同意") != null);
        assertEquals(5, comment("同意").get("commentType").getAsInt());
        // The reply keeps the id of the tapped comment, c2.
        assertEquals("c2", comment("同意").get("replyCommentId").getAsString());
    }

    @Test
    public void ownPostsAndCommentsAreDeletedAndTheUnreadHeaderClears() throws Exception {
        MainActivity home = home("petCircle");
        RecyclerView list = list(home);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The header appears once the unread count request answers.
        waitFor(() -> item(list, 0).findViewById(R.id.tvUnReadMsgNum).getVisibility() == View.VISIBLE);
        Thread.sleep(1000); // the count asked for at the first resume lands too
        // Drains what the later answer posted, so the text read next is settled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1条新消息哦!", text(item(list, 0), R.id.tvUnReadMsgNum));
        item(list, 0).findViewById(R.id.tvUnReadMsgNum).performClick();
        waitFor(() -> item(list, 0).findViewById(R.id.tvUnReadMsgNum).getVisibility() == View.GONE);

        assertEquals(View.GONE, item(list, 3).findViewById(R.id.tvDelete).getVisibility()); // p1, not u1's
        RecyclerView comments = item(list, 3).findViewById(R.id.commentRecyclerView);
        comments.findViewHolderForAdapterPosition(1).itemView.performClick(); // c1, u1's own
        // The wait checks both that the server row is gone and that the rendered comment list lost
        // its text.
        confirm();
        waitFor(() -> server.state().find("comments", "id", "c1") == null
                && !text(item(list, 3), R.id.commentRecyclerView).contains("太可爱了"));

        item(list, 1).findViewById(R.id.tvDelete).performClick(); // p3, u1's own
        confirm();
        // Deleting p3 leaves header plus two posts, so 3.
        waitFor(() -> server.state().find("posts", "id", "p3") == null && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theUnreadCountRefreshesOnResumeAndADeleteEndsAcrossARotation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("bottomTab", "petCircle");
        // A controller is kept so the same home can be paused, resumed and recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        RecyclerView list = list(controller.get());
        waitFor(() -> "1条新消息哦!".equals(text(item(list, 0), R.id.tvUnReadMsgNum)));
        Thread.sleep(1000); // the count asked for at the first resume lands too
        shadowOf(Looper.getMainLooper()).idle();
        // While paused, u2 likes p3; the count asked for on resume includes it, so the header goes
        // from 1 to 2.
        controller.pause();
        JsonObject like = new JsonObject();
        like.addProperty("postId", "p3");
        like.addProperty("userId", "u2");
        server.state().insert("postPrefers", like);
        controller.resume();
        waitFor(() -> "2条新消息哦!".equals(text(item(list, 0), R.id.tvUnReadMsgNum)));

        AtomicReference<String> deleted = new AtomicReference<>();
        // Registered before the delete, so the event for c1 is caught although the activity is
        // recreated right after confirming.
        PetCircleEvent.INSTANCE.registerListener(controller.get(), new String[]{PetCircleEvent.actionCommentDeleted},
                (action, extras) -> { deleted.set(extras.getString(PetCircleEvent.keyCommentId)); return Unit.INSTANCE; });
        RecyclerView comments = item(list, 3).findViewById(R.id.commentRecyclerView);
        comments.findViewHolderForAdapterPosition(1).itemView.performClick(); // c1, u1's own
        confirm();
        controller.recreate();
        // The deletion still completes and is announced after the recreate.
        waitFor(() -> "c1".equals(deleted.get()));
    }

    @Test
    public void theBottomTabBadgeShowsAndOpeningTheUnreadMessagesClearsIt() {
        MainActivity home = home("petCircle");
        RecyclerView list = list(home);
        // The badge is found by the tab tag petCircle inside the badge container.
        View badge = home.findViewById(R.id.atlas_main_tab_badges).findViewWithTag("petCircle");
        // Sets a number badge of 1 through the router's bottom tab service.
        HelloRouter.a(IBottomTabService.class).showMsgNumberByTag("petCircle", 1, BottomDotStyle.NUMBER);
        assertEquals(View.VISIBLE, badge.getVisibility());
        waitFor(() -> item(list, 0).findViewById(R.id.tvUnReadMsgNum).getVisibility() == View.VISIBLE);
        item(list, 0).findViewById(R.id.tvUnReadMsgNum).performClick();
        // No wait here: the click hides the badge straight away.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void publishUploadsThePictureAndTheFeedRefreshes() throws Exception {
        MainActivity home = home("petCircle");
        RecyclerView list = list(home);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The publish button starts PostCardActivity, built next from the recorded intent.
        circle(home).mRootView.findViewById(R.id.imagePublish).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PostCardActivity.class.getName(), open.getComponent().getClassName());
        PostCardActivity post = Robolectric.buildActivity(PostCardActivity.class, open).setup().get();

        post.findViewById(R.id.publish).performClick();
        // Publishing with nothing entered only shows the empty-content toast.
        assertEquals(post.getString(R.string.post_card_publish_content_empty), ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.add_pos).performClick();
        Intent select = shadowOf(post).getNextStartedActivity();
        Activity houses = Robolectric.buildActivity(SelectCatHouseActivity.class, select).setup().get();
        RecyclerView houseList = houses.findViewById(R.id.home_list);
        // The select list shows a single house, and the test waits until that row is laid out
        // before tapping it.
        waitFor(() -> houseList.getAdapter().getItemCount() == 1 && houseList.findViewHolderForAdapterPosition(0) != null);
        houseList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The select screen's result intent is passed back by hand; the post screen then shows the
        // chosen house name.
        shadowOf(post).receiveResult(select, Activity.RESULT_OK, shadowOf(houses).getResultIntent());
        assertEquals("校园北门猫屋", ((TextView) post.findViewById(R.id.add_house_address)).getText().toString());

        RecyclerView photos = post.findViewById(R.id.photoRv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the selector drops a tap within 800 ms of start
        photos.findViewHolderForAdapterPosition(0).itemView.performClick(); // the "add" cell
        Intent gallery = shadowOf(post).getNextStartedActivity();
        File picture = picture();
        LocalMedia media = LocalMedia.create();
        media.setPath(picture.getAbsolutePath());
        media.setRealPath(picture.getAbsolutePath());
        media.setMimeType("image/png");
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // PictureSelector.putIntentResult wraps the chosen media as the gallery's answer, so the
        // post screen takes the PNG as if picked there.
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        ((EditText) post.findViewById(R.id.contentEdt)).setText("新猫屋开张");
        // Publish is clicked only after it has become enabled.
        waitFor(() -> post.findViewById(R.id.publish).isEnabled());
        post.findViewById(R.id.publish).performClick();

        // Finishing and the stored post are awaited together, since the post is written on a
        // server thread.
        waitFor(() -> post.isFinishing() && newest("新猫屋开张") != null);
        JsonObject created = newest("新猫屋开张");
        assertEquals("h1", created.get("catHouseId").getAsString());
        String url = created.getAsJsonArray("pictures").get(0).getAsString();
        // The key is the URL with the upload host stripped, so a URL under moments_covers/ gives a
        // key starting moments_covers/.
        String key = url.substring("https://upload-cdn.example/".length());
        assertTrue(key.startsWith("moments_covers/"));
        // Equal bytes show the file reached the upload store unchanged.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picture.toPath()), CircleActions.storedObject(key)));
        // The new post shows in row 1: header plus four posts makes 5.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && text(item(list, 1), R.id.tvContent).equals("新猫屋开张"));
    }

    @Test
    public void cardsOpenThePictureAndVideoViewers() {
        synchronized (server.state()) {
            JsonArray pictures = new JsonArray();
            // gone.jpg is never written, so the viewer opens on a missing file; the wait below
            // only needs the loading view gone.
            pictures.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getAbsolutePath());
            server.state().find("posts", "id", "p3").add("pictures", pictures);
        }
        MainActivity home = home("petCircle");
        RecyclerView list = list(home);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        item(list, 1).findViewById(R.id.imageSingleBig).performClick(); // p3's one picture
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<PetCirclePreImageActivity> viewer = Robolectric.buildActivity(PetCirclePreImageActivity.class, open).setup();
        ViewPager pager = viewer.get().findViewById(R.id.viewPager);
        // One picture gives one page and the title 1/1.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1/1", ((TextView) viewer.get().findViewById(R.id.tvTitle)).getText().toString());
        waitFor(() -> pager.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        PhotoView photo = pager.findViewById(R.id.photoView);
        // A bitmap is set by hand so the photo view has content to press.
        photo.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // A down event followed by a second of looper time acts as a long press, which opens the
        // save dialog.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 4, 4, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(viewer.get().getSupportFragmentManager().findFragmentByTag("PetBlockPicSaveDialog"));
        // The save dialog fragment is restored by the fragment manager after the recreate.
        viewer.recreate();
        assertNotNull(viewer.get().getSupportFragmentManager().findFragmentByTag("PetBlockPicSaveDialog"));

        View p2 = item(list, 2);
        // Tapping p2's player area opens the video screen for the local file set in setUp.
        p2.findViewById(R.id.layoutPlayerController).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(PetCircleVideoActivity.class.getName(), video.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(PetCircleVideoActivity.class, video).setup().get();
        // Setup must attach a player to the PlayerView, and the 16-byte file must not make the
        // screen finish.
        assertNotNull(((PlayerView) player.findViewById(R.id.playerView)).getPlayer());
        assertFalse(player.isFinishing());
    }

    private static PetCircleFragment circle(MainActivity home) {
        // The fragment is looked up by its canonical class name used as tag.
        return (PetCircleFragment) home.getSupportFragmentManager().findFragmentByTag(PetCircleFragment.class.getCanonicalName());
    }

    private static RecyclerView list(MainActivity home) {
        return circle(home).mRootView.findViewById(R.id.recyclerView);
    }

    /** The laid-out view of an adapter position, scrolled into sight. */
    private static View item(RecyclerView list, int position) {
        // Scroll, measure and layout at 1080 by 4000 make the list bind the row now, without
        // waiting for a frame.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row not laid out gives a new empty View, whose findViewById finds nothing, so text()
        // reads "" rather than throwing.
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }

    /** All text under a view. */
    private static String text(View view, int id) {
        View found = view.findViewById(id);
        StringBuilder out = new StringBuilder();
        // A null from findViewById yields empty text, since neither instanceof check matches null.
        collect(found, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Depth first: a view's own text comes before its children's.
        if (view instanceof TextView) out.append(((TextView) view).getText());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void publishInput(MainActivity home, String content) {
        // Drains the looper so the input fragment opened by the tap is attached.
        shadowOf(Looper.getMainLooper()).idle();
        PetCircleInputFragment input = null;
        for (Fragment f : circle(home).getChildFragmentManager().getFragments()) {
            // If several input fragments exist, the last one listed is used.
            if (f instanceof PetCircleInputFragment) input = (PetCircleInputFragment) f;
        }
        assertNotNull(input);
        ((EditText) input.requireView().findViewById(R.id.editText)).setText(content);
        input.requireView().findViewById(R.id.btnPublish).performClick();
    }

    private static void confirm() {
        // Drains the looper so the confirm dialog is shown before it is read as an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void addPosts(int count) {
        synchronized (server.state()) {
            // Post i gets base minus i times 1000 ms, so each is one second older than the one
            // before and 第0条 is newest.
            long base = System.currentTimeMillis();
            for (int i = 0; i < count; i++) {
                JsonObject post = new JsonObject();
                post.addProperty("userId", "u2");
                post.addProperty("contentType", 1);
                post.addProperty("content", "第" + i + "条");
                post.add("pictures", new JsonArray());
                post.addProperty("createTime", base - i * 1000L);
                server.state().insert("posts", post);
            }
        }
    }

    private boolean prefer(String postId, String userId) {
        // where gives every like row for the post; a matching userId means that user likes it.
        for (JsonObject prefer : server.state().where("postPrefers", "postId", postId)) {
            if (userId.equals(prefer.get("userId").getAsString())) return true;
        }
        return false;
    }

    private JsonObject comment(String content) {
        // Gives null when no comment has that content, which the waits rely on.
        return server.state().find("comments", "content", content);
    }

    private JsonObject newest(String content) {
        return server.state().find("posts", "content", content);
    }

    /**
     * Writes a filled 4 by 4 PNG to the cache dir; its bytes are later compared with the uploaded
     * object.
     */
    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF8A00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
