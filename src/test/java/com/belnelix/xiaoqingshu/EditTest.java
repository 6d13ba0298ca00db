/*
 * Checks the page editor end to end: pages are added from picked photos and typed text, their
 * photos, layout and date are edited, pages are deleted, and each change is read back from the
 * stub server. Setup restarts the server, walks to the home screen, clears the shared work state,
 * logs in and creates one work whose id every test uses. Most tests first add a page through the
 * detail screen (addPageWithText), which loads that work into EditDataManager, and then open the
 * editor on page 0 (openEditor). Results from the picker and text screens are passed back by hand
 * with receiveResult, and leaving the editor with back is what sends the edit.
 */
package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.belnelix.xiaoqingshu.data.work.WorkRemoteDataSource;
import com.belnelix.xiaoqingshu.db.PhotoModule;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.repository.CoverEditRepository;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.service.WorkSyncService;
import com.belnelix.xiaoqingshu.login.repository.LoginRepositiry;
import com.belnelix.xiaoqingshu.newedit.activity.NewDetailActivity;
import com.belnelix.xiaoqingshu.newedit.activity.NewEditPageActivity;
import com.belnelix.xiaoqingshu.newedit.activity.NewEditPhotoActivity;
import com.belnelix.xiaoqingshu.db.BaseModuleClient;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import io.reactivex.Observable;

import apphost.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page is made from picked photos and text, edited, and kept in sync with the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WorkInfo info;

    @Before
    public void workOnServer() throws Exception {
        StubServer.stop();
        StubServer.start();
        AppHost.walk(6); // splash (fetches the layout script), login, home
        EditDataManager.INSTANCE.setWork(null);  // the shared work and the phone's work store live on between tests,
        // Keys work_1 to work_8 are cleared because the restarted server can give a new work an id
        // that is already stored on the phone.
        for (int id = 1; id < 9; id++) BaseModuleClient.getInstance().remove("work_" + id); // and the re-seeded server reuses ids
        // Every test in this class works on this single work.
        info = newWork();
    }

    /** The app's calls answer on the main thread: waits for the answer while that thread runs. */
    private static <T> T await(Observable<T> o) throws Exception {
        List<Object> got = new ArrayList<>();
        // Values and errors go into the same list, so the first item decides the outcome: a
        // Throwable is rethrown as an AssertionError and anything else is returned.
        o.subscribe(got::add, got::add);
        // Up to 100 rounds of 100 ms looper time plus 50 ms real sleep. If nothing arrives,
        // got.get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (got.get(0) instanceof Throwable) throw new AssertionError((Throwable) got.get(0));
        @SuppressWarnings("unchecked") T t = (T) got.get(0);
        return t;
    }

    private WorkInfo newWork() throws Exception {
        // Logs in again before the create call, using the shared test account.
        await(new LoginRepositiry().login(AppHost.ACCOUNT, AppHost.PASSWORD));
        WorkInfo w = new WorkInfo();
        CoverLite cover = CoverLite.createInstance();
        cover.setLabel("classic");
        cover.setTitle("我们的故事");
        cover.setCover("http://static.example/img/f2b8c6.png");
        w.setCover(cover);
        return await(new CoverEditRepository().newWork(w));
    }

    /** A photo as the picker answers it: its file, a compressed copy, and the record of the two. */
    private PhotoEntry photo(int n, int w, int h) throws Exception {
        // Writes the photo file and its compressed copy into the app's files directory, with the
        // names derived from n, for example photo1.png and photo1c.png.
        File f = new File(app.getFilesDir(), "photo" + n + ".png"), c = new File(app.getFilesDir(), "photo" + n + "c.png");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // One pixel is set from n so that photos with different numbers are not identical files.
        img.setRGB(0, 0, 0xff0000 * n);
        ImageIO.write(img, "png", f);
        ImageIO.write(img, "png", c);
        // Saves a record that pairs the original path with the compressed path, which the picker
        // answer is expected to have.
        PhotoModuleClient.getInstance().save(new PhotoModule(null, f.getPath(), c.getPath(), null));
        PhotoEntry e = new PhotoEntry(n, f.getPath(), System.currentTimeMillis(), w, h, "b", "Camera");
        e.setCompressedPath(c.getPath());
        return e;
    }

    private Work serverWork() throws Exception {
        return await(new WorkRemoteDataSource().getWork(info.getId()));
    }

    private Activity detail() throws Exception {
        // The detail screen reads the shared work, so the work is loaded into EditDataManager
        // before the screen starts.
        await(EditDataManager.INSTANCE.loadData(info));
        return AppHost.start(new Intent(app, NewDetailActivity.class).putExtra("work_info", info));
    }

    /** Answers the picker that the screen opened with two photos, numbered from first. */
    private void pickPhotos(Activity screen, int first) throws Exception {
        Intent picker = shadowOf(app).getNextStartedActivity();
        ArrayList<PhotoEntry> photos = new ArrayList<>();
        // The first photo is 60×40 (landscape) and the second is 40×60 (portrait).
        photos.add(photo(first, 60, 40));
        photos.add(photo(first + 1, 40, 60));
        // Answers the picker with RESULT_OK and the list under the "photos" extra, handed to the
        // screen that opened it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        AppHost.settle();
    }

    /** The detail screen's add-page button, the picker's answer with two photos, the page editor, its text screen, back. */
    private Activity addPageWithText(String text) throws Exception {
        Activity detail = detail();
        AppHost.find(detail, "iv_add_page").performClick();
        AppHost.settle();
        pickPhotos(detail, 1);
        // The picker's answer leads to the page editor, which is the next screen started.
        Activity editor = AppHost.start(shadowOf(app).getNextStartedActivity());
        AppHost.find(editor, "iv_add_text").performClick();
        AppHost.settle();
        Intent textIntent = shadowOf(app).getNextStartedActivity();
        Activity textScreen = AppHost.start(textIntent);
        ((EditText) AppHost.find(textScreen, "et_text")).setText(text);
        AppHost.find(textScreen, "tv_finish").performClick();
        AppHost.settle();
        // Hands the text back to the editor under the intent that started the text screen.
        shadowOf(editor).receiveResult(textIntent, shadowOf(textScreen).getResultCode(), shadowOf(textScreen).getResultIntent());
        AppHost.settle();
        // Going back from the editor is what saves and uploads the page. The caller checks that
        // the editor then finishes.
        editor.onBackPressed();
        AppHost.settle();
        return editor;
    }

    @Test
    public void pageOfTwoPickedPhotosAndTextIsUploadedToTheWork() throws Exception {
        Activity editor = addPageWithText("我们的第一次旅行");
        assertTrue(editor.isFinishing());
        Work work = serverWork();
        assertEquals(1, work.getPages().size());
        Page page = work.getPages().get(0);
        assertEquals("我们的第一次旅行", page.getText());
        assertEquals(JSON.toJSONString(page.getPhotos()), 2, page.getPhotos().size());
        // An http source shows that the photo was uploaded and not stored as a path on the phone.
        assertTrue(page.getPhotos().get(0).getSrc(), page.getPhotos().get(0).getSrc().startsWith("http"));
    }

    @Test
    public void pageAddedFromAPageRowsMenuLandsAfterThatPage() throws Exception {
        addPageWithText("一");
        addPageWithText("二");
        Activity detail = detail();
        RecyclerView rows = (RecyclerView) AppHost.find(detail, "rv_pages");
        rows.scrollToPosition(2);
        AppHost.settle();
        // Row 2 is the first page, "一" (cover row 0, prologue row 1).
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_more).performClick(); // first page's menu
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(app.getString(R.string.detail_menu_add))) menu.getChildAt(i).performClick();
        AppHost.settle();
        // Photos 3 and 4 are new files, so they have to be uploaded rather than reused.
        pickPhotos(detail, 3);                       // photos not sent before
        List<String> texts = new ArrayList<>();
        for (Page p : serverWork().getPages()) texts.add(p.getText());
        // The new page has photos but no text, so its text is null, and it sits right after the
        // page whose menu added it.
        assertEquals("[一, null, 二]", texts.toString());
        String src = serverWork().getPages().get(1).getPhotos().get(0).getSrc();
        assertTrue(src, src.startsWith("http"));     // uploaded, not the phone's path
    }

    /** The page editor on the first page of the work. */
    private Activity openEditor() throws Exception {
        return AppHost.start(new Intent(app, NewEditPageActivity.class)
                .putExtra(NewEditPageActivity.PAGE_MOUDLE, NewEditPageActivity.EDIT_PAGE).putExtra(NewEditPageActivity.DATA_INDEX, 0));
    }

    /** A finger put on the view at the first height, drawn through the others and lifted. */
    private static void drag(View v, int... ys) {
        long t = SystemClock.uptimeMillis();
        // Sends ys.length + 1 events at x = 50, all stamped with the same time. For ys = {10, 300,
        // 310}: DOWN at 10, MOVE at 300, MOVE at 310, UP at 310, because the last index is clamped
        // to the final height.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, ys[Math.min(i, ys.length - 1)], 0));
        }
    }

    /** A finger drawn down the page: the editor's way to the next layout. */
    private static void swipeDown(Activity editor) throws Exception {
        // A drag of 300 px downward through the page content.
        drag(AppHost.find(editor, "fl_content"), 10, 300, 310);
        AppHost.settle();
    }

    /** The editor's photo screen, opened from its add-picture button. */
    private NewEditPhotoActivity photoScreen(Activity editor) throws Exception {
        AppHost.find(editor, "iv_add_picture").performClick();
        AppHost.settle();
        return (NewEditPhotoActivity) AppHost.start(shadowOf(app).getNextStartedActivity());
    }

    private String serverLayout() throws Exception {
        return serverWork().getPages().get(0).getLayout();
    }

    @Test
    public void rotatedPhotoIsSaved() throws Exception {
        addPageWithText("转一转");
        Activity editor = openEditor();
        NewEditPhotoActivity photoScreen = photoScreen(editor);
        // The index of the photo that the photo screen shows; the size is read for that same
        // photo.
        int i = photoScreen.getMPhotoIndex();
        int[] size = serverWork().getPages().get(0).getPhotos().get(i).getExif().getSize();
        AppHost.find(photoScreen, "iv_rotate").performClick();
        AppHost.settle();
        AppHost.find(photoScreen, "iv_back").performClick();
        AppHost.settle();
        editor.onBackPressed();
        AppHost.settle();
        // A quarter turn swaps width and height in the saved exif size, for example [60, 40]
        // becomes [40, 60].
        assertArrayEquals(new int[]{size[1], size[0]}, serverWork().getPages().get(0).getPhotos().get(i).getExif().getSize());
    }

    @Test
    public void rotateWithNoPhotoLeftDoesNothingAndAPhotoPickedThenIsShown() throws Exception {
        addPageWithText("换照片");
        Activity editor = openEditor();
        NewEditPhotoActivity photoScreen = photoScreen(editor);
        for (int n = 0; n < 2; n++) {
            // Two deletes remove both photos that the page was made with.
            AppHost.find(photoScreen, "iv_delete").performClick();
            AppHost.settle();
        }
        // Rotating with no photo left must not throw; the test then carries on.
        AppHost.find(photoScreen, "iv_rotate").performClick();
        AppHost.settle();
        RecyclerView strip = (RecyclerView) AppHost.find(photoScreen, "rv_photos");
        strip.findViewHolderForAdapterPosition(strip.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_photo).performClick();
        AppHost.settle();                            // the strip's last cell: the picker
        ArrayList<PhotoEntry> one = new ArrayList<>();
        one.add(photo(5, 60, 40));
        shadowOf(photoScreen).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("photos", one));
        AppHost.settle();
        assertEquals(View.VISIBLE, AppHost.find(photoScreen, "customimg").getVisibility());
        // The newly picked photo is shown, and it is photo index 0 as the only one.
        assertEquals(0, photoScreen.getMPhotoIndex());
    }

    @Test
    public void changedLayoutIsSaved() throws Exception {
        addPageWithText("换个版式");
        String before = serverLayout();
        Activity editor = openEditor();
        swipeDown(editor);
        editor.onBackPressed();
        AppHost.settle();
        assertNotEquals(before, serverLayout());
        // The page's layout id after the swipe is the one the server stores.
        assertEquals(((NewEditPageActivity) editor).getMPage().getLayoutId(), serverLayout());
    }

    @Test
    public void dateChosenInThePickerIsSaved() throws Exception {
        addPageWithText("哪一天");
        long before = serverWork().getPages().get(0).getDateTag();
        Activity editor = openEditor();
        AppHost.find(editor, "tv_title").performClick();
        AppHost.settle();
        // The date panel is the second child added to the content view. Its first child holds the
        // buttons and its second holds the wheels.
        ViewGroup panel = (ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
        // Drags the first wheel upward from 160 to 20, which changes the year by a few rows.
        drag(((ViewGroup) panel.getChildAt(1)).getChildAt(0), 160, 140, 20); // the year wheel drawn up a few rows
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();      // 确定
        editor.onBackPressed();
        AppHost.settle();
        long saved = serverWork().getPages().get(0).getDateTag();
        assertNotEquals(before, saved);
        // The title shows the saved dateTag in the DateUtil.getFormateDate2 format.
        assertEquals(((TextView) AppHost.find(editor, "mTvTitle")).getText().toString(), DateUtil.getFormateDate2(saved));
    }

    @Test
    public void deleteFromTheEditorsMoreMenuRemovesThePage() throws Exception {
        addPageWithText("删掉");
        Activity editor = openEditor();
        AppHost.find(editor, "dtv_more").performClick();
        // Opens the more sheet's delete entry, then confirms in the dialog below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        assertTrue(editor.isFinishing());
        assertEquals(0, serverWork().getPages().size());
    }

    /** The server is unreachable while the layout is changed; the edit is sent once it is back and the network is seen again. */
    @Test
    public void editMadeWhileServerIsUnreachableIsSentWhenItIsBack() throws Exception {
        addPageWithText("离线编辑");
        String before = serverLayout();
        Activity editor = openEditor();
        // The server stops after the page was saved and before the layout changes, so only this
        // edit fails to send.
        StubServer.stop();
        swipeDown(editor);
        editor.onBackPressed();
        AppHost.settle();
        StubServer.start(false);
        // Clears the services started before this point, so the next started service is the one
        // triggered by the broadcast below.
        shadowOf(app).clearStartedServices();
        // A connectivity broadcast is what makes the app start its sync service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(WorkSyncService.class.getName(), sync.getComponent().getClassName());
        // Robolectric does not run a service just because it was started, so the service is built
        // and given the captured intent here.
        Robolectric.buildService(WorkSyncService.class, sync).create().startCommand(0, 1);
        // Polls for up to 30 × 500 ms (15 s) of real time while the service sends the queued edit
        // in the background.
        for (int n = 0; n < 30 && before.equals(serverLayout()); n++) Thread.sleep(500);
        assertNotEquals(before, serverLayout());
        assertEquals(((NewEditPageActivity) editor).getMPage().getLayoutId(), serverLayout());
    }
}
