// Stand-in for huya's SchedulerSuppress (shares RxJava's io/computation/background threads): RxJava keeps its own
// schedulers here, which is what the app gets when the suppression is off.
package com.huya.rxjava2.schedulers.suppress;

public final class SchedulerSuppress {
    public static void SuppressIo() {
    }

    public static void SuppressCompute() {
    }

    public static void SuppressBackground() {
    }
}
