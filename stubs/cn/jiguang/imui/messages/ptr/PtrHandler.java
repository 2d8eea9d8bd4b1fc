// Stand-in for the IMUI chat library's pull-to-refresh handler: told when the user pulled far enough.
package cn.jiguang.imui.messages.ptr;

public interface PtrHandler {
    void onRefreshBegin(PullToRefreshLayout frame);
}
