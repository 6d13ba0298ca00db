/*
 * Drives the app's work-creation and work-detail screens under Robolectric against a stub server
 * and checks the outcome both on the server and in the on-screen list. Each test starts from a
 * fresh server and the home screen, builds its work through the app's own repositories
 * (workWithPages), then opens it the way the works list does (detail). The helpers get, next, row
 * and menu let a test wait for asynchronous answers, start the screen that was last asked for, and
 * reach a row's popup menu. Row positions follow the adapter's order: cover row 0, prologue row 1,
 * pages from row 2.
 */
package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.data.work.WorkRemoteDataSource;
import com.belnelix.xiaoqingshu.db.BaseModuleClient;
import com.belnelix.xiaoqingshu.detail.activity.DetailActivity;
import com.belnelix.xiaoqingshu.edit.activity.CoverEditActivity;
import com.belnelix.xiaoqingshu.edit.activity.SelectCoverActivity;
import com.belnelix.xiaoqingshu.edit.activity.SelectProductActivity;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.repository.CoverEditRepository;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.home.repository.QingRepository;
import com.belnelix.xiaoqingshu.http.queue.WorkSyncRepository;
import com.belnelix.xiaoqingshu.home.activity.NewMainActivity;
import com.belnelix.xiaoqingshu.newedit.activity.HelpWriteListActivity;
import com.belnelix.xiaoqingshu.newedit.activity.HistoryActivity;
import com.belnelix.xiaoqingshu.newedit.activity.NewDetailActivity;
import com.belnelix.xiaoqingshu.newedit.activity.NewPreviewImgActivity;
import com.belnelix.xiaoqingshu.newedit.adapter.DetailAdapter;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;
import com.belnelix.xiaoqingshu.splash.bean.PrintConfig;
import com.belnelix.xiaoqingshu.utils.BootInfoManager;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.itheima.wheelpicker.WheelPicker;
import com.obbevo.baseview.recyclerview.RefreshRecyclerview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a work (cover, title), its detail screen: pages in order, sort, delete, story, history. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void start() throws Exception {
        // The server is stopped before it is started, so a test that left it running or stopped
        // both begin from the same state.
        StubServer.stop();
        StubServer.start();
        // The last activity walked to must be the home screen; the assertion below stops the test
        // early if the walk ended anywhere else.
        List<Activity> shown = AppHost.walk(6);    // splash (layout script), login, home
        host = shown.get(shown.size() - 1);
        assertEquals(NewMainActivity.class, host.getClass());
        // Clears the intents that the walk queued, so that next() and getNextStartedActivity only
        // see screens started by the test itself.
        shadowOf(app).clearNextStartedActivities();
        EditDataManager.INSTANCE.setWork(null);  // the shared work and the phone's work store live on between tests
        // Keys work_1 to work_8 are removed; ids from a restarted server can repeat, and a stale
        // stored copy under the same id would otherwise be read in place of the server's.
        for (int id = 1; id < 9; id++) BaseModuleClient.getInstance().remove("work_" + id);
    }

    /** Starts the activity the screen asked for last. */
    private Activity next() throws Exception {
        // Takes the oldest start request still queued; it is null when the screen started nothing,
        // and the assertion fails the test at that point.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull(i);
        return AppHost.start(i);
    }

    /** The first value of an app call; its answer comes on the main looper, so this runs the looper meanwhile. */
    private static <T> T get(Observable<T> o) throws Exception {
        TestObserver<T> t = o.test();
        // Each round advances the paused main looper by 100 ms of clock time and sleeps 50 ms of
        // real time so that background threads can post their answers. After 100 rounds it stops,
        // a real wait of about 5 s.
        for (int i = 0; i < 100 && t.valueCount() == 0 && t.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // An error ends the test here. If no value came in time, values().get(0) throws instead.
        t.assertNoErrors();
        return t.values().get(0);
    }

    private static Work server(int id) throws Exception {
        // Reads the work directly from the server, bypassing the copy that the screens hold, so
        // assertions see what was actually saved.
        return get(new WorkRemoteDataSource().getWork(id));
    }

    private static List<String> texts(Work w) {
        List<String> out = new ArrayList<>();
        for (Page p : w.getPages()) out.add(p.getText());
        return out;
    }

    /** A work on the server with pages "a", "b", "c" (one day apart, a photo each), put there by the app's add-page code. */
    private static WorkInfo workWithPages(String... texts) throws Exception {
        WorkInfo info = new WorkInfo();
        // The page texts appear in this test only as the server's order of pages; texts() is how
        // each assertion reads that order.
        CoverLite c = CoverLite.createInstance();     // as the cover screen makes it: author, date
        c.setLabel("classic");
        c.setTitle("我们");
        c.setSubtitle("第一年");
        c.setCover("http://static.example/img/f2b8c6.png");
        info.setCover(c);
        // Creates the work on the server and replaces info with the returned copy, which carries
        // the new id that is used for every page below.
        info = get(new CoverEditRepository().newWork(info));
        for (int i = 0; i < texts.length; i++) {
            // Builds each page from JSON: the given text, a dateTag that is 86400 s (one day)
            // after the previous page's, and one 300×400 photo whose URL ends in the page's index.
            // For i = 1 the photo URL ends in f7c6d1.png, which tappedPagePhotoOpensThePreviewOnIt
            // looks for, and the list shows the date as 2018.03.28.
            Page p = JSON.parseObject("{\"text\":\"" + texts[i] + "\",\"dateTag\":" + (1522152000 + i * 86400)
                    + ",\"photos\":[{\"src\":\"http://static.example/img/f7c6d" + i + ".png\",\"exif\":{\"size\":[300,400]}}]}", Page.class);
            get(EditDataManager.INSTANCE.createLayout(p));
            get(WorkSyncRepository.getInstance().addPageToService(info.getId(), p, null));
        }
        // Each page is fully sent before the next page starts, so the server stores the pages in
        // argument order. With no arguments the work has only its cover.
        return info;
    }

    /** Opens the work as the works list does (DetailActivity.open). */
    private NewDetailActivity detail(WorkInfo info) throws Exception {
        // A new progress dialog is passed in for the open to show while the work loads.
        DetailActivity.open(host, info, null, DialogFactory.createProcessBuilder(host).build());
        AppHost.settle();
        // The cast fails unless the screen that open started is the new detail screen.
        return (NewDetailActivity) next();
    }

    private static DetailAdapter adapter(Activity d) {
        return (DetailAdapter) ((RecyclerView) AppHost.find(d, "rv_pages")).getAdapter();
    }

    /** The detail list's row at position, scrolled into view. */
    private static View row(Activity d, int position) throws Exception {
        RecyclerView rows = (RecyclerView) AppHost.find(d, "rv_pages");
        // Scrolling and then settling lets the list lay out and bind the row. Without this,
        // findViewHolderForAdapterPosition returns null for an off-screen position.
        rows.scrollToPosition(position);
        AppHost.settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's more button and the menu item named by the string. */
    private void menu(View row, int item) throws Exception {
        row.findViewById(R.id.iv_more).performClick();
        // The more button shows a popup whose content view holds one TextView per entry. The entry
        // is matched by its displayed text against the string resource.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(app.getString(item))) menu.getChildAt(i).performClick();
        AppHost.settle();
    }

    @Test
    public void chosenCoverAndTypedTitleCreateTheWorkAndOpenItsDetail() throws Exception {
        Activity select = AppHost.start(new Intent(app, SelectCoverActivity.class));
        RecyclerView covers = (RecyclerView) AppHost.find(select, "rv_covers");
        // Taps cover position 1 in the chooser; the label saved later is checked as "simple".
        covers.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.settle();
        AppHost.find(select, "iv_edit_cover").performClick();
        Intent ei = shadowOf(app).getNextStartedActivity();
        Activity edit = AppHost.start(ei);
        assertEquals(CoverEditActivity.class, edit.getClass());

        // With an empty main title, saving shows a dialog and the editor stays open.
        AppHost.type(edit, "tv_main_title", "");            // empty title: a tip, nothing saved
        AppHost.find(edit, "mDtvMore").performClick();
        AppHost.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());

        AppHost.type(edit, "tv_main_title", "我们的书");
        AppHost.type(edit, "tv_sub_title", "第一年");
        AppHost.find(edit, "mDtvMore").performClick();
        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are handed to the chooser by hand, under the intent that started the editor.
        shadowOf(select).receiveResult(ei, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppHost.settle();
        AppHost.find(select, "iv_save_cover").performClick();
        AppHost.settle();

        // The server was restarted empty, so the first of the user's books is the work just made.
        Work made = server(get(new QingRepository().loadMyBooks(0)).getItems().get(0).getId());
        assertEquals("simple", made.getCover().getLabel());
        assertEquals("我们的书", made.getCover().getTitle());
        // Saving the cover started the detail screen for the new work.
        Activity d = next();
        assertEquals(NewDetailActivity.class, d.getClass());
        assertEquals("我们的书", ((TextView) AppHost.find(d, "tv_work_title")).getText().toString());
    }

    @Test
    public void chosenProductOpensTheOrderPageForTheWork() throws Exception {
        WorkInfo info = workWithPages("a");
        detail(info);                                // the work being edited, whose order page the web bridge opens products for
        // The order page URL carries the work id. For id 1 it contains "pay2=1&page=1&product=".
        Activity products = AppHost.start(new Intent(app, SelectProductActivity.class).putExtra("work_id", info.getId()));
        AppHost.find(products, "rl_print_btn").performClick();
        AppHost.settle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("pay2=" + info.getId() + "&page=1&product="));
    }

    @Test
    public void pagesShowInTheirOrder() throws Exception {
        NewDetailActivity d = detail(workWithPages("a", "b", "c"));
        List<String> tags = new ArrayList<>();
        // Each row is read as "itemType:dateTag". The expected order is the cover (type 4), the
        // prologue (type 3), the three pages oldest first (type 1), and a closing row of type 2
        // that has no date.
        for (Layout l : adapter(d).getData()) tags.add(l.getItemType() + ":" + l.getDateTag());
        assertEquals("[4:封面, 3:序言, 1:2018.03.27, 1:2018.03.28, 1:2018.03.29, 2:null]", tags.toString());
    }

    @Test
    public void sortMovesThePageOnTheServer() throws Exception {
        WorkInfo info = workWithPages("a", "b", "c");
        NewDetailActivity d = detail(info);
        // Row 2 is the first page, "a".
        menu(row(d, 2), R.string.detail_menu_sort);  // first page's menu
        Dialog sort = ShadowDialog.getLatestDialog();
        ((WheelPicker) sort.findViewById(R.id.wheelpicker)).setSelectedItemPosition(2); // to the third place
        sort.findViewById(R.id.dialog_enable).performClick();
        AppHost.settle();
        assertEquals("[b, c, a]", texts(server(info.getId())).toString());
        // Page "a" was in adapter row 2; after the move it is in row 4 (2 + its new index 2), and
        // its date 2018.03.27 shows that the row moved with it.
        assertEquals("2018.03.27", adapter(d).getData().get(4).getDateTag()); // the row moved too
    }

    /** The server goes away: a sort that fails and a work that fails to load close their progress dialogs. */
    @Test
    public void failedSortAndFailedLoadCloseTheirDialogs() throws Exception {
        WorkInfo info = workWithPages("a", "b");
        NewDetailActivity d = detail(info);
        menu(row(d, 2), R.string.detail_menu_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        // The server is stopped only after the sort dialog is open, so it is the sort call itself
        // that fails.
        StubServer.stop();
        sort.findViewById(R.id.dialog_enable).performClick();
        AppHost.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The work is removed both from memory and from the phone's store, so that opening it has
        // to ask the stopped server.
        EditDataManager.INSTANCE.setWork(null);      // neither in memory nor on the phone: the server is asked
        BaseModuleClient.getInstance().remove("work_" + info.getId());
        MaterialDialog loading = DialogFactory.createProcessBuilder(host).build();
        DetailActivity.open(host, info, null, loading);
        AppHost.settle();
        // After the failed load the dialog is closed and no screen has been started.
        assertFalse(loading.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void prologueTypedOnANewWorkIsSavedAndShownOnItsRow() throws Exception {
        // A work with no pages still has a prologue row at position 1.
        WorkInfo info = workWithPages();
        NewDetailActivity d = detail(info);
        menu(row(d, 1), R.string.detail_menu_edit);
        Intent ti = shadowOf(app).getNextStartedActivity();
        Activity text = AppHost.start(ti);
        ((EditText) AppHost.find(text, "et_text")).setText("那年春天");
        AppHost.find(text, "tv_finish").performClick();
        AppHost.settle();
        // The text screen's result is handed back to the detail screen under the intent that
        // started it. That is what saves the prologue and updates its row.
        shadowOf(d).receiveResult(ti, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        AppHost.settle();
        assertEquals("那年春天", server(info.getId()).getPrologue().getContent());
        assertEquals("那年春天", adapter(d).getData().get(1).getPayload().getText().get(0).getChapter()); // its row's text
    }

    @Test
    public void tappedPagePhotoOpensThePreviewOnIt() throws Exception {
        NewDetailActivity d = detail(workWithPages("a", "b", "c"));
        ((ViewGroup) row(d, 3).findViewById(R.id.pv_page)).getChildAt(0).performClick(); // page b's photo
        Activity preview = next();
        assertEquals(NewPreviewImgActivity.class, preview.getClass());
        RecyclerView photos = (RecyclerView) AppHost.find(preview, "imgs_rv");
        // The preview scrolls to the tapped photo, so its first fully visible item has to be the
        // URL ending in f7c6d1.
        int shown = ((LinearLayoutManager) photos.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        String url = ((BaseQuickAdapter<?, ?>) photos.getAdapter()).getData().get(shown).toString();
        assertTrue(url, url.contains("f7c6d1"));
    }

    @Test
    public void coverTitleChangedOnTheNativeCoverScreenIsSavedAndShown() throws Exception {
        WorkInfo info = workWithPages();
        NewDetailActivity d = detail(info);
        PrintConfig print = get(BootInfoManager.INSTANCE.getBootinfo()).getPrint();
        String web = print.getCoverEditHtml();
        // An empty web editor URL makes the edit-cover entry open the native cover screens instead
        // of a web view.
        print.setCoverEditHtml("");                  // a boot config without the web cover editor
        try {
            d.findViewById(R.id.ll_title).findViewById(R.id.iv_more).performClick();
            AppHost.settle();                        // the sheet on screen before its tap
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_cover).performClick();
            AppHost.settle();
        } finally {
            // The boot config object is changed in place, so it is restored in finally, even when
            // a tap throws.
            print.setCoverEditHtml(web);
        }
        Activity select = next();
        assertEquals(SelectCoverActivity.class, select.getClass());
        AppHost.find(select, "iv_edit_cover").performClick();
        Intent ei = shadowOf(app).getNextStartedActivity();
        Activity edit = AppHost.start(ei);
        AppHost.type(edit, "tv_main_title", "第二年");
        AppHost.find(edit, "mDtvMore").performClick();
        shadowOf(select).receiveResult(ei, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppHost.settle();
        AppHost.find(select, "iv_save_cover").performClick();
        AppHost.settle();
        assertEquals("第二年", server(info.getId()).getCover().getTitle());
        // The detail screen that was already open shows the new title without being reopened.
        assertEquals("第二年", ((TextView) AppHost.find(d, "tv_work_title")).getText().toString());
    }

    @Test
    public void deletedPageAndDeletedWorkAreGone() throws Exception {
        WorkInfo info = workWithPages("a", "b", "c");
        NewDetailActivity d = detail(info);
        // Row 3 is page "b". The adapter reads the click position from a field on its companion
        // object, so it is set before the delete dialog opens.
        DetailAdapter.Companion.setCurrentClickPosition(3);
        adapter(d).showDeletePageDialog();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        assertEquals("[a, c]", texts(server(info.getId())).toString());
        // Five rows are left: cover, prologue, pages "a" and "c", and the closing row.
        assertEquals(5, adapter(d).getData().size());

        d.findViewById(R.id.ll_title).findViewById(R.id.iv_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        // Deleting the whole work closes the detail screen and leaves the user's book list empty.
        assertTrue(d.isFinishing());
        assertEquals(0, get(new QingRepository().loadMyBooks(0)).getItems().size());
    }

    @Test
    public void storyPagesAreCopiedIntoTheWork() throws Exception {
        WorkInfo info = workWithPages();
        NewDetailActivity d = detail(info);
        AppHost.find(d, "help_write_story").performClick();
        Activity list = next();
        assertEquals(HelpWriteListActivity.class, list.getClass());
        RecyclerView stories = ((RefreshRecyclerview) AppHost.find(list, "recyclerview")).getRecyclerView();
        // The fl_boder view of the first story is the part that opens it.
        stories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_boder).performClick();
        AppHost.settle();
        Activity story = next();
        AppHost.find(story, "iv_add_page").performClick();
        AppHost.settle();
        // The story's pages are added to the empty work; the story used here has 3 pages.
        assertEquals(3, server(info.getId()).getPages().size());
        assertTrue(story.isFinishing());
    }

    @Test
    public void historyEntryRestoresTheWork() throws Exception {
        WorkInfo info = workWithPages("a", "b", "c");
        NewDetailActivity d = detail(info);
        List<Page> onServer = server(info.getId()).getPages();
        get(WorkSyncRepository.getInstance().deletePageToService(info.getId(), onServer.get(0))); // another phone
        DetailAdapter.Companion.setCurrentClickPosition(2);
        // Row 2 is page "a", which is already gone on the server. Per the comment on this line,
        // the refused delete is queued and the work is kept in history as [b, c].
        adapter(d).deletePage();                     // refused by the server: queued, kept in history as [b, c]
        AppHost.settle();
        get(WorkSyncRepository.getInstance().deletePageToService(info.getId(), onServer.get(1)));
        assertEquals("[c]", texts(server(info.getId())).toString());

        Activity history = AppHost.start(new Intent(app, HistoryActivity.class));
        RecyclerView entries = ((RefreshRecyclerview) AppHost.find(history, "recyclerview")).getRecyclerView();
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.settle();
        // The history screen opens the restore screen for a result, so its intent is taken from
        // that screen's for-result queue.
        Activity restore = AppHost.start(shadowOf(history).getNextStartedActivityForResult().intent);
        AppHost.find(restore, "iv_add_page").performClick();
        AppHost.settle();
        // Restoring puts back the pages that history kept, "b" and "c", and closes the restore
        // screen.
        assertEquals("[b, c]", texts(server(info.getId())).toString());
        assertTrue(restore.isFinishing());
    }
}
