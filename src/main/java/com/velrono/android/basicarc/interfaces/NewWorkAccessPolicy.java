package com.velrono.android.basicarc.interfaces;

import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/** A host that decides when its fragments' network tasks run. */
public interface NewWorkAccessPolicy {
    void executeNewWork(FLGenericTask task);
}
