/*
 * Opens the work detail screen for a WorkInfo. It returns at once unless the work has an id of at
 * least 1 or a cover. Otherwise it saves the WorkInfo as JSON, shows the caller's progress dialog,
 * loads the work through EditDataManager, and on success starts NewDetailActivity with the
 * WorkInfo as an extra.
 */
package com.belnelix.xiaoqingshu.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.newedit.activity.NewDetailActivity;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;

import io.reactivex.functions.Consumer;

public class DetailActivity {

    private static final String EXTRA_WORK_INFO = "work_info";

    public static void open(Context context, WorkInfo workInfo, View needAnimView, MaterialDialog progressDialog) {

        // Both parts must fail to skip: an id of 0 with a non-null cover still goes on.
        if(workInfo.getId() < 1 && workInfo.getCover() == null){
            return;
        }

        // Written before loading starts, so it is saved even when the load later fails.
        SPClient.putString("current_work_info", JSON.toJSONString(workInfo));

        progressDialog.show();
        // On failure the progress dialog is dismissed and nothing is opened.
        EditDataManager.INSTANCE.loadData(workInfo).subscribe(new Consumer<Work>() {
            @Override
            public void accept(Work work) throws Exception {
                // The loaded Work is not put in the intent; only workInfo is passed on.
                progressDialog.dismiss();
                Intent intent = new Intent(context, NewDetailActivity.class);
                intent.putExtra(EXTRA_WORK_INFO, workInfo);
                context.startActivity(intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
            }
        });
    }
}
