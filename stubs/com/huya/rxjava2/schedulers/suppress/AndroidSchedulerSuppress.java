// Stand-in for huya's AndroidSchedulerSuppress (replaces RxAndroid's main-thread scheduler): RxAndroid keeps its own.
package com.huya.rxjava2.schedulers.suppress;

public final class AndroidSchedulerSuppress {
    public static void SuppressMain() {
    }
}
