/*
 * Base for SDK work run on its own thread. execute starts a new thread for each call and runs
 * handleCommand there. fire passes the command, with its errorCode, to the listener on whatever
 * thread calls fire.
 */
package com.telriza.nswitch.sdk;

abstract class ThreadCommand {

    public interface OnCommandCompletedListener {
        void onCommandCompleted(ThreadCommand command);
    }

    public int errorCode = 0;
    private OnCommandCompletedListener listener = null;

    public abstract void handleCommand();

    public void setOnCommandResult(OnCommandCompletedListener listener) {
        this.listener = listener;
    }

    public void fire() {
        // With no listener set, fire does nothing and the result is dropped.
        if (listener != null)
            listener.onCommandCompleted(this);
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleCommand();
            }
        }).start();
    }
}
