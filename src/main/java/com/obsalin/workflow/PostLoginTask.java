/*
 * Runnable that sends empty message 1 to the MainActivity handler, reached through the owner
 * workflow of LoginSuccessHandler.
 */
package com.obsalin.workflow;

class PostLoginTask implements Runnable {

    final LoginSuccessHandler owner;

    PostLoginTask(LoginSuccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.mainActivity.handler.sendEmptyMessage(1);
    }
}
