// Stand-in for Huawei push 2.x (com.huawei.android.pushagent), which no registry serves. There is no push
// service on this machine: the receiver the app extends (see PushReceiver).
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
