package com.belnelix.xiaoqingshu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.belnelix.xiaoqingshu.data.work.WorkRemoteDataSource;
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite;
import com.belnelix.xiaoqingshu.edit.repository.CoverEditRepository;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.login.repository.LoginRepositiry;
import com.belnelix.xiaoqingshu.newedit.activity.NewDetailActivity;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import io.reactivex.Observable;

import apphost.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: a page is made from picked photos and text, edited, and kept in sync with the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WorkInfo info;

    @Before
    public void workOnServer() throws Exception {
        StubServer.stop();
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage and network
        NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(net, "mTypeName", "WIFI");
        AppHost.walk(6); // splash (fetches the layout script), login, home
        info = newWork();
    }

    /** The app's calls answer on the main thread: waits for the answer while that thread runs. */
    private static <T> T await(Observable<T> o) throws Exception {
        List<Object> got = new ArrayList<>();
        o.subscribe(got::add, got::add);
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (got.get(0) instanceof Throwable) throw new AssertionError((Throwable) got.get(0));
        @SuppressWarnings("unchecked") T t = (T) got.get(0);
        return t;
    }

    private WorkInfo newWork() throws Exception {
        await(new LoginRepositiry().login(AppHost.ACCOUNT, AppHost.PASSWORD));
        WorkInfo w = new WorkInfo();
        CoverLite cover = CoverLite.createInstance();
        cover.setLabel("classic");
        cover.setTitle("我们的故事");
        cover.setCover("http://static.example/img/f2b8c6.png");
        w.setCover(cover);
        return await(new CoverEditRepository().newWork(w));
    }

    private PhotoEntry photo(int n, int w, int h) throws Exception {
        File f = new File(app.getFilesDir(), "photo" + n + ".png");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0xff0000 * n);
        ImageIO.write(img, "png", f);
        PhotoEntry e = new PhotoEntry(n, f.getPath(), System.currentTimeMillis(), w, h, "b", "Camera");
        e.setCompressedPath(f.getPath());
        return e;
    }

    private Work serverWork() throws Exception {
        return await(new WorkRemoteDataSource().getWork(info.getId()));
    }

    /** The detail screen's add-page button, the picker's answer with two photos, the page editor, its text screen, back. */
    private Activity addPageWithText(String text) throws Exception {
        await(EditDataManager.INSTANCE.loadData(info));
        Activity detail = AppHost.start(new Intent(app, NewDetailActivity.class).putExtra("work_info", info));
        AppHost.find(detail, "iv_add_page").performClick();
        AppHost.settle();
        Intent picker = shadowOf(app).getNextStartedActivity();
        ArrayList<PhotoEntry> photos = new ArrayList<>();
        photos.add(photo(1, 60, 40));
        photos.add(photo(2, 40, 60));
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        AppHost.settle();
        Activity editor = AppHost.start(shadowOf(app).getNextStartedActivity());
        AppHost.find(editor, "iv_add_text").performClick();
        AppHost.settle();
        Intent textIntent = shadowOf(app).getNextStartedActivity();
        Activity textScreen = AppHost.start(textIntent);
        ((EditText) AppHost.find(textScreen, "et_text")).setText(text);
        AppHost.find(textScreen, "tv_finish").performClick();
        AppHost.settle();
        shadowOf(editor).receiveResult(textIntent, shadowOf(textScreen).getResultCode(), shadowOf(textScreen).getResultIntent());
        AppHost.settle();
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
        assertTrue(page.getPhotos().get(0).getSrc(), page.getPhotos().get(0).getSrc().startsWith("http"));
    }
}
