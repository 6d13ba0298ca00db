/*
 * Shows the about screen with the app version prefixed by V, and turns a long press on the company
 * text into a shortcut. The listener that stays registered opens a web view with the clipboard's
 * first text item. When the clipboard is empty, it shows a dialog with a text field instead and
 * opens that text when the dialog is dismissed. checkLogFile, getLogContent and showLog read a log
 * file from the app's file directory and show it in a dialog with a copy button.
 */
package com.belnelix.xiaoqingshu.setting.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.newedit.activity.NewWebViewActivity;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.NetworkUtil;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.obbevo.baseview.popwindow.BaseDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import butterknife.BindView;

public class AboutActivity extends BaseActivity {


    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_company)
    TextView mTvCompany;

    @Override
    protected int bindLayout() {
        return R.layout.activity_about;
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.about));

        mTvCompany.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                checkLogFile();

                return true;
            }
        });

        // A view holds a single long-click listener, so this one takes the place of the one set
        // just above.
        mTvCompany.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = cmb.getPrimaryClip();
                // Uses the first clip item's text, or null when the clipboard has no clip, no
                // items, or an item that carries no text.
                CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
                String url = text == null ? null : text.toString();
                // With no usable clipboard text, the address is typed instead; the page opens on
                // any dismissal with whatever the field holds, which may be empty.
                if (url == null || url.equals("")) {
                    final BaseDialog dialog = new BaseDialog(AboutActivity.this);
                    final EditText editView = new EditText(AboutActivity.this);
                    dialog.setContentView(editView);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            NewWebViewActivity.open(AboutActivity.this, editView.getText().toString());
                        }
                    });
                    dialog.showInCenter();
                } else {
                    NewWebViewActivity.open(AboutActivity.this, url);
                }
                return true;
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        // Prefixes the version name, e.g. "2.1" shows as "V2.1".
        String versionName = NetworkUtil.getAppVersionName();
        String version = "V" + versionName;
        mTvVersion.setText(version);
    }

    private void checkLogFile() {
        // Reads queue_log.txt from the FilePathUtils directory; when that file is absent, only a
        // toast is shown.
        File file = new File(FilePathUtils.getFilePath(), "queue_log.txt");
        if(file.exists()) {
            String logContent = getLogContent(file);
            showLog(logContent);

        }else{
            UIUtils.showToast(":-)");
        }
    }

    /**
     * Reads the file line by line and ends each line with \r\n, e.g. lines a and b give
     * "a\r\nb\r\n". On an IOException the lines read so far are returned.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private String getLogContent(File file) {
        StringBuilder result = new StringBuilder();
        //construct BufferedReader from FileInputStream
        BufferedReader br = null;
        FileInputStream fis = null;
        if(result.length() == 0) {
            try {
                fis = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fis));

                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);
                    result.append("\r\n");
                }

                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    /**
     * Shows the text in a dialog; the positive button puts the full text on the clipboard under
     * the label "log" and confirms with a toast.
     */
    private void showLog(final String content) {
        MaterialDialog materialDialog = DialogFactory.createBuilder(this)
                .title("日志记录")
                .content(content)
                .positiveText("复制")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData cd = ClipData.newPlainText("log", content);
                        cm.setPrimaryClip(cd);

                        UIUtils.showToast("复制成功");
                    }
                })
                .build();
        materialDialog.show();
    }
}
