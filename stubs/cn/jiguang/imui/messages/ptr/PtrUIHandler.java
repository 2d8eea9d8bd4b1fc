// Stand-in for the IMUI chat library's pull-to-refresh UI callback (e.g. the header that shows the pull).
package cn.jiguang.imui.messages.ptr;

public interface PtrUIHandler {
    /** pullRatio: pulled distance / header height (1 = the header fully shown). */
    void onUIPositionChange(PullToRefreshLayout frame, float pullRatio);

    void onUIRefreshBegin(PullToRefreshLayout frame);

    void onUIRefreshComplete(PullToRefreshLayout frame);
}
