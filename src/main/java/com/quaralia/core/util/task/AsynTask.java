package com.quaralia.core.util.task;

/** Work for a FrmAsynTask, run off the main thread. */
public abstract class AsynTask {
    public abstract Object handle();
}
