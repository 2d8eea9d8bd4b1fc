package com.bs.health.viewModel;

import android.app.Application;

/**
 * State of a paged search sheet. init is true while the popular list shows (no search yet);
 * input is true while a new query is being typed.
 */
public class SearchViewModel extends BaseNetworkViewModel {

    private boolean input;
    private boolean init = true;
    private int page;
    private int pageSize;

    public SearchViewModel(Application application) {
        super(application);
    }

    public boolean getInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public boolean getInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
